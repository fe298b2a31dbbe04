/*
 * Swashplate servo arrangements; model files store one as its index in this order.
 */
package de.treichels.hott.model.enums

enum class SwashplateType {
    OneServo, TwoServo, ThreeServo2Roll, ThreeServo140, ThreeServo2Nick, FourServo90
}
