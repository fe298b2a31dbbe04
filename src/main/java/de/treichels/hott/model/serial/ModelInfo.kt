package de.treichels.hott.model.serial

import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.ReceiverClass
import de.treichels.hott.model.enums.TransmitterType

/**
 * A model slot of a transmitter.
 */
data class ModelInfo(
    val modelNumber: Int,
    val modelName: String,
    val description: String?,
    val modelType: ModelType,
    val transmitterType: TransmitterType,
    val receiverClass: ReceiverClass?
)
