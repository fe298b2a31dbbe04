/*
 * Transmitter makers; Graupner is the only value.
 */
package de.treichels.hott.model.enums

enum class Vendor {
    Graupner
}
