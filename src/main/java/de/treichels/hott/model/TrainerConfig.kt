/*
 * Trainer setup: its switch, the trainer and pupil channels, the wireless flag and both ids.
 */
package de.treichels.hott.model

class TrainerConfig {
    var trainerSwitch: Switch? = null
    var trainerChannel: List<Channel>? = null
    var pupilChannel: List<Channel>? = null
    var isWireless = false
    var trainerId = 0L
    var pupilId = 0L
}
