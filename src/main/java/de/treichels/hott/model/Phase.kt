/*
 * The fields every phase has. TransmitterLayout sets number to the phase's index 0..7 and
 * phaseName to the enum name of phaseType.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.PhaseType

open class Phase {
    var number = 0
    var phaseType: PhaseType? = null
    var phaseName: String? = null
    var phaseSwitch: Switch? = null
    var control: List<Control>? = null
    var dualRateExpo: List<DualRateExpo>? = null
}
