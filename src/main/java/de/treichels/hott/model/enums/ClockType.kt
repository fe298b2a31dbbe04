/*
 * The kinds of clock a model can hold; TOP is the only one.
 */
package de.treichels.hott.model.enums

enum class ClockType {
    TOP
}
