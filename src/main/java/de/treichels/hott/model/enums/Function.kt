/*
 * The control functions a channel, dual rate, expo or wing mixer can carry.
 */
package de.treichels.hott.model.enums

enum class Function {
    Unknown, Throttle, Aileron, Elevator, Rudder, Flap, Brake, VTail, Delta, Reduction, Roll, Nick, TailRotor
}
