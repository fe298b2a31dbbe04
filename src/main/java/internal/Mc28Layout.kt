/*
 * Describes the mc28 layout: 15 channels, 120 switches, 10 trainer channels, fixed mid and minimum
 * pulse values, and a 94-entry switch-code table. Every member it overrides except transmitterType
 * is final, so Mc26Layout can change only the type it reports among those.
 */
package internal

import de.treichels.hott.model.Curve
import de.treichels.hott.model.enums.CurveType
import de.treichels.hott.model.enums.SwitchAssignment
import de.treichels.hott.model.enums.TransmitterType

open class Mc28Layout : TransmitterLayout() {

    final override val channelCount = 15

    override val transmitterType = TransmitterType.mc28

    final override val switchCount = 120

    /**
     * Unlike mc20, this trims only the receiver list, keeping its first 2 entries. A null list, or
     * one shorter than 2, throws.
     */
    final override fun applyConstraints() {
        super.applyConstraints()

        with (model) {
            receiver = receiver!!.subList(0, 2)
        }
    }

    final override val midPulse = 16384

    final override val minPulse = 12288

    final override val trainerChannelCount = 10

    /**
     * Passes 6 to createCurve, the same as Mc20Layout.
     */
    final override fun defaultCurve(type: CurveType): Curve = createCurve(type, 6)

    final override fun getCurve(type: CurveType): Curve {
        return decodeCurve(type)
    }

    /**
     * The code indexes the table directly, so an out-of-range code throws.
     */
    final override fun getSwitchAssignment(code: Int) = switchAssignments[code]

    companion object {
        /**
         * Matches the mc20 table up to position 14. From there it diverges: 15 is Unassigned and
         * SW20..SW23 take 16..19, which shifts every later group by 4. So G1 is code 50 here but
         * 46 on mc20, and valid codes run 0..93.
         */
        private val switchAssignments = arrayOf(SwitchAssignment.SW1, SwitchAssignment.SW2, SwitchAssignment.SW3, SwitchAssignment.SW4, SwitchAssignment.SW5, SwitchAssignment.SW6, SwitchAssignment.SW7, SwitchAssignment.SW8, SwitchAssignment.SW9, SwitchAssignment.SW10, SwitchAssignment.SW11, SwitchAssignment.SW12, SwitchAssignment.SW13, SwitchAssignment.SW14, SwitchAssignment.SW15, SwitchAssignment.Unassigned, SwitchAssignment.SW20, SwitchAssignment.SW21, SwitchAssignment.SW22, SwitchAssignment.SW23, SwitchAssignment.GB1, SwitchAssignment.GB2, SwitchAssignment.GB3, SwitchAssignment.GB4, SwitchAssignment.SR1, SwitchAssignment.SR2, SwitchAssignment.SR3, SwitchAssignment.UG1, SwitchAssignment.UG2, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.DG1, SwitchAssignment.DG2, SwitchAssignment.DG3, SwitchAssignment.DG4, SwitchAssignment.DG5, SwitchAssignment.SD1, SwitchAssignment.SD2, SwitchAssignment.TR1, SwitchAssignment.TR2, SwitchAssignment.TR3, SwitchAssignment.TR4, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.G1, SwitchAssignment.G2, SwitchAssignment.G3, SwitchAssignment.G4, SwitchAssignment.G5, SwitchAssignment.G6, SwitchAssignment.G7, SwitchAssignment.G8, SwitchAssignment.Gi1, SwitchAssignment.Gi2, SwitchAssignment.Gi3, SwitchAssignment.Gi4, SwitchAssignment.Gi5, SwitchAssignment.Gi6, SwitchAssignment.Gi7, SwitchAssignment.Gi8, SwitchAssignment.FX, SwitchAssignment.FXi, SwitchAssignment.L1, SwitchAssignment.L2, SwitchAssignment.L3, SwitchAssignment.L4, SwitchAssignment.L5, SwitchAssignment.L6, SwitchAssignment.L7, SwitchAssignment.L8, SwitchAssignment.Li1, SwitchAssignment.Li2, SwitchAssignment.Li3, SwitchAssignment.Li4, SwitchAssignment.Li5, SwitchAssignment.Li6, SwitchAssignment.Li7, SwitchAssignment.Li8, SwitchAssignment.GB5, SwitchAssignment.GB6, SwitchAssignment.SW16, SwitchAssignment.SW17, SwitchAssignment.SW18, SwitchAssignment.SW19, SwitchAssignment.SW20, SwitchAssignment.SW21, SwitchAssignment.SW22, SwitchAssignment.SW23)
    }
}
