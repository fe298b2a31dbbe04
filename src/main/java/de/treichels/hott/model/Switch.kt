package de.treichels.hott.model

import de.treichels.hott.model.enums.SwitchAssignment
import de.treichels.hott.model.enums.SwitchFunction

/**
 * A switch of the model: the transmitter control it is [assignment]ed to, for [function] with its [qualifier]s,
 * and its [number] in the order the decoder read the switches.
 */
class Switch(
    val assignment: SwitchAssignment,
    var direction: Int,
    val function: SwitchFunction,
    val number: Int,
    val qualifier: List<Any?>
)
