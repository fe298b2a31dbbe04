/*
 * A free mixer between two channels, with its travel, offset, input type and switch.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.MixerInputType

class LinearMixer {
    var number = 0
    var inputType: MixerInputType? = null
    var fromChannel: Channel? = null
    var toChannel: Channel? = null
    var travelLow = 0
    var travelHigh = 0
    var offset = 0
    var switch: Switch? = null
}
