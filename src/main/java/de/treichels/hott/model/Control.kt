/*
 * One control's low and high travel; each phase holds one per channel.
 */
package de.treichels.hott.model

class Control(val virtualNumber: Int) {
    var travelLow = 0
    var travelHigh = 0
    var inputControl: Switch? = null
}
