/*
 * Sources of the vario tone: one of four sensors, or AUTO.
 */
package de.treichels.hott.model.enums

enum class VarioToneSensor {
    VARIO, GAM, EAM, GPS, AUTO
}
