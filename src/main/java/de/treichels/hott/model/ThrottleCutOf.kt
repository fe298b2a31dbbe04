/*
 * Throttle cut-off position and threshold, fixed at construction, and its switch.
 */
package de.treichels.hott.model

class ThrottleCutOf(val position: Int, val threshold: Int) {
    var switch: Switch? = null
}
