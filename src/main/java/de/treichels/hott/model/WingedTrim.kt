/*
 * Flap, aileron and elevator phase trims, plus the elevator, rudder and aileron stick trims.
 */
package de.treichels.hott.model

class WingedTrim {
    var flapPhaseTrim: List<Int>? = null
    var aileronPhaseTrim: List<Int>? = null
    var elevatorPhaseTrim = 0
    var elevatorStickTrim = 0
    var rudderStickTrim = 0
    var aileronStickTrim = 0
}
