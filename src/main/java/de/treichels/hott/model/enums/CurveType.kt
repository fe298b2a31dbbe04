/*
 * Which helicopter mixer curve a Curve is: pitch, throttle or tail.
 */
package de.treichels.hott.model.enums

enum class CurveType {
    Pitch, Throttle, Tail
}
