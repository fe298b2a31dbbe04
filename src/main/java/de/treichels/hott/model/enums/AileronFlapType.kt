/*
 * Aileron and flap arrangements of a wing, from OneAil up to TwoAilTwoFlap.
 */
package de.treichels.hott.model.enums

enum class AileronFlapType {
    OneAil, OneAilOneFlap, TwoAil, TwoAilOneFlap, TwoAilTwoFlap
}
