package de.treichels.hott.model.serial

import de.treichels.hott.model.enums.TransmitterType

/**
 * What a transmitter tells of itself.
 */
data class TxInfo(val transmitterType: TransmitterType, val appVersion: Int, val memoryVersion: Int, val rfId: Long)
