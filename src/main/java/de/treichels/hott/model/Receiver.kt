/*
 * One receiver slot: its rf id, bind and telemetry flags, and firmware type.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.ReceiverFirmwareType

class Receiver {
    var rfid = 0L
    var isBound = false
    var isTelemetry = false
    var firmwareType: ReceiverFirmwareType? = null
}
