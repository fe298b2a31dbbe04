/*
 * Tail arrangements of a winged model: Single, VTail, Delta or Double.
 */
package de.treichels.hott.model.enums

enum class TailType {
    Single, VTail, Delta, Double
}
