/*
 * The nick, tail and roll stick trims of a helicopter phase.
 */
package de.treichels.hott.model

class HelicopterTrim {
    var nickStickTrim = 0
    var tailStickTrim = 0
    var rollStickTrim = 0
}
