/*
 * A function's dual-rate values and the switch assigned to them.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.Function

class DualRate(val function: Function?) {
    var values: List<Int>? = null
    var switch: Switch? = null
}
