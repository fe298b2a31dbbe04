/*
 * A clock's start time and mode; value turns 5 minutes 30 seconds into 330 seconds.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.ClockMode
import de.treichels.hott.model.enums.ClockType

class Clock(val type: ClockType) {
    var minutes = 0
    var seconds = 0
    var mode: ClockMode? = null
    var switch: Switch? = null

    /** The clock's time in seconds. */
    val value: Int
        get() = minutes * 60 + seconds
}
