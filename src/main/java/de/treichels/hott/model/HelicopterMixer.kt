/*
 * A helicopter phase's pitch, throttle and tail curves and its swashplate limit.
 */
package de.treichels.hott.model

class HelicopterMixer {
    var pitchCurve: Curve? = null
    var throttleCurve: Curve? = null
    var tailCurve: Curve? = null
    var swashplateLimit = 0
}
