/*
 * Whether a clock runs as a timer or counts down.
 */
package de.treichels.hott.model.enums

enum class ClockMode {
    Timer, CountDown
}
