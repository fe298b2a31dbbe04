/*
 * Holds one decoded model as plain mutable fields. A decoder gets an empty instance from
 * ModelType.model and assigns what it reads, so a nullable field stays null until a decoder fills
 * it.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.ReceiverBindType
import de.treichels.hott.model.enums.ReceiverClass
import de.treichels.hott.model.enums.StickMode
import de.treichels.hott.model.enums.TransmitterType
import de.treichels.hott.model.enums.Vendor

/**
 * A transmitter's model memory, as the decoders fill it.
 */
open class BaseModel(val modelType: ModelType) {
    var vendor: Vendor? = null
    var transmitterType: TransmitterType? = null
    var modelNumber = 0
    var modelName = ""
    var appVersion = 0
    var memoryVersion = 0
    /**
     * A Long, so the 40-bit transmitter id of the file header fits.
     */
    var transmitterId = 0L
    var receiverClass: ReceiverClass? = null
    var isBound = false
    var receiverBindType: ReceiverBindType? = null
    var receiver: List<Receiver>? = null
    var stickMode: StickMode? = null
    var clock: List<Clock>? = null
    var channel: List<Channel>? = null
    var channelMapping: List<ChannelMapping>? = null
    /**
     * Holds WingedPhase or HelicopterPhase objects to match modelType; TransmitterLayout reads
     * eight.
     */
    var phase: List<Phase>? = null
    var freeMixer: List<LinearMixer>? = null
    var throttleSettings: ThrottleSettings? = null
    var trainerConfig: TrainerConfig? = null
    var telemetry: Telemetry? = null
    var switchAnnouncements: List<SwitchAnnouncement>? = null
    var escVoiceAnnounceFlag = 0L
    var failSafeDelay = 0.0
    var failSafeSettingCheck = false
    var controlSwitch: List<Switch>? = null
    var logicalSwitch: List<Switch>? = null
    /**
     * TransmitterLayout assigns this last, after every block that reads switches.
     */
    var switch: List<Switch>? = null
}
