/*
 * The pitch, roll and nick mix amounts of a helicopter swashplate.
 */
package de.treichels.hott.model

class SwashplateMix {
    var pitchMix = 0
    var rollMix = 0
    var nickMix = 0
}
