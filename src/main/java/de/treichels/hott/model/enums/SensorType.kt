/*
 * Telemetry sensors, stored as an index; forCode gives null past EAM, for example for 0xFF.
 */
package de.treichels.hott.model.enums

enum class SensorType {
    None, Vario, GPS, GAM, EAM;

    companion object {
        /** @return the sensor stored as [code], or null for a code that names none. */
        fun forCode(code: Int) = values().getOrNull(code)
    }
}
