/*
 * Fail-safe modes, stored as an index: 0 is Hold and 1 is Position.
 */
package de.treichels.hott.model.enums

enum class FailSafeMode {
    Hold, Position
}
