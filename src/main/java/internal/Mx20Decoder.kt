/*
 * Specializes Mc20Layout for mx-20 data by fixing the channel, switch, trainer-channel and pulse
 * limits. It maps switch codes through a fixed table and reuses the inherited model decoding,
 * except that logical switches are always discarded afterwards.
 */
package internal

import de.treichels.hott.model.enums.SwitchAssignment
import de.treichels.hott.model.enums.TransmitterType

internal class Mx20Decoder : Mc20Layout() {
    override val channelCount = 15

    override val switchCount = 24

    override val minPulse = 8352

    override val trainerChannelCount: Int
        get() = 10

    override val maxPulse: Int
        get() = 8222

    override val transmitterType: TransmitterType
        get() = TransmitterType.mx20

    /**
     * The inherited decoding must run first, because it sets the model that is then changed;
     * whatever logical switches it produced are replaced by an empty list.
     */
    override fun decodeModel() {
        super.decodeModel()
        model.logicalSwitch = emptyList()
    }

    override fun getSwitchAssignment(code: Int): SwitchAssignment {
        // The code is used directly as an index into the 28-entry table below, so any code outside
        // 0..27 throws ArrayIndexOutOfBoundsException rather than returning null.
        return switchAssignments[code]
    }

    companion object {
        // @formatter:off
        private val switchAssignments = arrayOf(SwitchAssignment.SW1, SwitchAssignment.SW2, SwitchAssignment.SW3, SwitchAssignment.SW4,
            SwitchAssignment.SW5, SwitchAssignment.SW6, SwitchAssignment.SW7, SwitchAssignment.SW8, SwitchAssignment.SW9, SwitchAssignment.GB1, SwitchAssignment.GB2,
            SwitchAssignment.GB3, SwitchAssignment.GB4, SwitchAssignment.GB6, SwitchAssignment.GB7, SwitchAssignment.GB8, SwitchAssignment.GB9,
            SwitchAssignment.GB10, SwitchAssignment.G1, SwitchAssignment.G2, SwitchAssignment.G3, SwitchAssignment.G4, SwitchAssignment.Gi1, SwitchAssignment.Gi2,
            SwitchAssignment.Gi3, SwitchAssignment.Gi4, SwitchAssignment.FX, SwitchAssignment.FXi)
    } // @formatter:on
}
