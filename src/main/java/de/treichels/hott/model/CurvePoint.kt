/*
 * A curve point: its index, fixed position on -100..100, stored value and enabled flag.
 */
package de.treichels.hott.model

class CurvePoint(var enabled: Boolean, val number: Int, val position: Int) {
    var value = 0
}
