/*
 * A helicopter phase: its mixer curves, trims, gyro gain and channel 8 value.
 */
package de.treichels.hott.model

class HelicopterPhase : Phase() {
    var helicopterMixer: HelicopterMixer? = null
    var helicopterTrim: HelicopterTrim? = null
    var gyroGain = 0
    var channel8Value = 0
}
