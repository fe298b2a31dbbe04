/*
 * Whether a free mixer takes its input normally or from trim.
 */
package de.treichels.hott.model.enums

enum class MixerInputType {
    Normal, Trim
}
