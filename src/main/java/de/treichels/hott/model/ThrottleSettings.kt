/*
 * Throttle cut-off plus the throttle trim and last idle position.
 */
package de.treichels.hott.model

class ThrottleSettings(val throttleCutOf: ThrottleCutOf) {
    var throttleTrim = 0
    var throttleLastIdlePosition = 0
}
