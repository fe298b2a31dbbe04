/*
 * Where a helicopter's minimum pitch lies: Front or Rear.
 */
package de.treichels.hott.model.enums

enum class PitchMin {
    Front, Rear
}
