/*
 * The direction a helicopter's rotor turns: Left or Right.
 */
package de.treichels.hott.model.enums

enum class RotorDirection {
    Left, Right
}
