/*
 * A wing mixer: its switch function, input functions, offset percents and switch.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.Function
import de.treichels.hott.model.enums.SwitchFunction

class WingedMixer(val function: SwitchFunction, val inputs: List<Function>, val offsetPercents: List<Int>) {
    var switch: Switch? = null
}
