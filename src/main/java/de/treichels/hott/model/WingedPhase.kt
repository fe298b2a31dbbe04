/*
 * A winged phase whose mixers and trims start non-null, as an empty list and a zeroed trim.
 */
package de.treichels.hott.model

class WingedPhase : Phase() {
    var wingMixer: List<WingedMixer> = emptyList()
    var wingTrim = WingedTrim()
}
