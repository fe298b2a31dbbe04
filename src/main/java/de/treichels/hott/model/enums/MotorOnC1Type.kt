/*
 * The motor-on-C1 setting of a winged model: None, Glow or Electric.
 */
package de.treichels.hott.model.enums

enum class MotorOnC1Type {
    None, Glow, Electric
}
