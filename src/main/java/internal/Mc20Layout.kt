/*
 * Describes the mc20 layout: fixed channel, switch, trainer and pulse figures, trims that cut a
 * decoded model down to what mc20 keeps, and two tables that turn raw phase and switch codes into
 * enums. applyConstraints must run after the model's lists are filled, because each trim
 * dereferences them with !! and subList.
 */
package internal

import de.treichels.hott.model.Curve
import de.treichels.hott.model.enums.CurveType
import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.PhaseType
import de.treichels.hott.model.enums.SwitchAssignment
import de.treichels.hott.model.enums.TransmitterType

open class Mc20Layout : TransmitterLayout() {

    override val channelCount = 15

    override val switchCount = 24

    override val transmitterType = TransmitterType.mc20

    override val minPulse = 8370

    override val trainerChannelCount = 10

    override val maxPulse = 8222

    /**
     * Runs the base constraints first. It then keeps phases 0..5 plus one more: AUTOROTATION_PHASE
     * for helicopters, or index 6 for any other model type. For example, a non-helicopter model
     * with 10 phases keeps indices 0..6, which leaves 7.
     */
    override fun applyConstraints() {
        super.applyConstraints()

        // adjust phases
        model.phase = model.phase!!.filterIndexed { index, _ ->
                index in 0..5 || index == if (model.modelType == ModelType.Helicopter) AUTOROTATION_PHASE else 6}

        // Each trim below throws instead of padding when its list is null or too short: phase
        // controls under 8, channel mappings under 12, receivers under 2, or control switches
        // under 4. Channels are filtered by position, so only positions 12..15 go: 16 channels
        // become 12, and any entry past 15 stays.
        with(model) {
            // adjust phase control
            phase!!.forEach { it.control = it.control!!.subList(0, 8) }

            // unused channels
            channel = channel!!.filterIndexed { index, _ -> index !in 12..15 }

            // unused channel mappings
            channelMapping = channelMapping!!.subList(0, 12)

            // adjust receivers
            receiver = receiver!!.subList(0, 2)

            // adjust pupil and trainer channels
            trainerConfig?.pupilChannel = trainerConfig?.pupilChannel?.filter { it.number < 12 }
            // Trainer and pupil channels are filtered by their number field, not by position. A
            // null trainerConfig or list leaves both unchanged.
            trainerConfig?.trainerChannel = trainerConfig?.trainerChannel?.filter { it.number < 12 }

            // adjust control switches
            controlSwitch = controlSwitch!!.subList(0, 4)
        }
    }

    /**
     * Passes 6 to createCurve, as Mc28Layout does. Because it is final, Mc16Layout shares it.
     */
    final override fun defaultCurve(type: CurveType): Curve = createCurve(type, 6)

    final override fun getCurve(type: CurveType): Curve {
        return decodeCurve(type)
    }

    /**
     * The code indexes phaseTypes directly, so values outside 0..16 throw.
     */
    final override fun getPhaseType(code: Int) = phaseTypes[code]

    /**
     * Indexes the 90-entry table directly, so codes outside 0..89 throw. For example, code 46
     * yields G1 and codes 25..30 yield Unassigned.
     */
    override fun getSwitchAssignment(code: Int): SwitchAssignment {
        return switchAssignments[code]
    }

    companion object {
        /**
         * Indexed by phase code, so code 0 is Unused and code 4 is Thermal.
         */
        private val phaseTypes = arrayOf(PhaseType.Unused, PhaseType.Normal, PhaseType.Takeoff, PhaseType.Takeoff2, PhaseType.Thermal, PhaseType.Thermal2, PhaseType.Distance, PhaseType.Distance2, PhaseType.Speed, PhaseType.Speed2, PhaseType.Acro, PhaseType.Acro2, PhaseType.Landing, PhaseType.Landing2, PhaseType.AirTow, PhaseType.Test, PhaseType.Test2)

        /**
         * Some values repeat: Unassigned fills positions 25..30 and 42..45, and SW16 sits at both
         * 15 and 82.
         */
        private val switchAssignments = arrayOf(SwitchAssignment.SW1, SwitchAssignment.SW2, SwitchAssignment.SW3, SwitchAssignment.SW4, SwitchAssignment.SW5, SwitchAssignment.SW6, SwitchAssignment.SW7, SwitchAssignment.SW8, SwitchAssignment.SW9, SwitchAssignment.SW10, SwitchAssignment.SW11, SwitchAssignment.SW12, SwitchAssignment.SW13, SwitchAssignment.SW14, SwitchAssignment.SW15, SwitchAssignment.SW16, SwitchAssignment.GB1, SwitchAssignment.GB2, SwitchAssignment.GB3, SwitchAssignment.GB4, SwitchAssignment.SR1, SwitchAssignment.SR2, SwitchAssignment.SR3, SwitchAssignment.UG1, SwitchAssignment.UG2, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.DG1, SwitchAssignment.DG2, SwitchAssignment.DG3, SwitchAssignment.DG4, SwitchAssignment.DG5, SwitchAssignment.SD1, SwitchAssignment.SD2, SwitchAssignment.TR1, SwitchAssignment.TR2, SwitchAssignment.TR3, SwitchAssignment.TR4, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.Unassigned, SwitchAssignment.G1, SwitchAssignment.G2, SwitchAssignment.G3, SwitchAssignment.G4, SwitchAssignment.G5, SwitchAssignment.G6, SwitchAssignment.G7, SwitchAssignment.G8, SwitchAssignment.Gi1, SwitchAssignment.Gi2, SwitchAssignment.Gi3, SwitchAssignment.Gi4, SwitchAssignment.Gi5, SwitchAssignment.Gi6, SwitchAssignment.Gi7, SwitchAssignment.Gi8, SwitchAssignment.FX, SwitchAssignment.FXi, SwitchAssignment.L1, SwitchAssignment.L2, SwitchAssignment.L3, SwitchAssignment.L4, SwitchAssignment.L5, SwitchAssignment.L6, SwitchAssignment.L7, SwitchAssignment.L8, SwitchAssignment.Li1, SwitchAssignment.Li2, SwitchAssignment.Li3, SwitchAssignment.Li4, SwitchAssignment.Li5, SwitchAssignment.Li6, SwitchAssignment.Li7, SwitchAssignment.Li8, SwitchAssignment.GB5, SwitchAssignment.GB6, SwitchAssignment.SW16, SwitchAssignment.SW17, SwitchAssignment.SW18, SwitchAssignment.SW19, SwitchAssignment.SW20, SwitchAssignment.SW21, SwitchAssignment.SW22, SwitchAssignment.SW23)
    }
}
