/*
 * One servo channel's settings. TransmitterLayout numbers channels from 0 and sets
 * failSafePosition as a percent of travel, such as -100, 0 or 100.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.FailSafeMode
import de.treichels.hott.model.enums.Function
import de.treichels.hott.model.enums.TrainerMode

class Channel(val number: Int, val isVirtual: Boolean = false) {
    var function: Function? = null
    var reverse = false
    var center = 0
    var travelLow = 0
    var travelHigh = 0
    var failSafeMode: FailSafeMode? = null
    var failSafePosition = 0.0
    var trainerMode: TrainerMode? = null
}
