/*
 * The telemetry alarm setting: Off, Alt or User.
 */
package de.treichels.hott.model.enums

enum class TelemetryAlarmType {
    Off, Alt, User
}
