/*
 * The four stick modes, stored in model files as index 0 to 3.
 */
package de.treichels.hott.model.enums

enum class StickMode {
    Mode1, Mode2, Mode3, Mode4
}
