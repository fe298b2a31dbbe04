/*
 * Reports mz-12 as transmitter type and inherits Mz24Decoder's model listing and reading, but
 * decodeModel always throws HoTTException.
 */
package internal

import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.enums.TransmitterType

/**
 * Decoder for mz-12 transmitter.
 */
internal class Mz12Decoder : Mz24Decoder() {
    override val transmitterType: TransmitterType
        get() = TransmitterType.mz12

    override fun decodeModel() {
        throw HoTTException("NotYetImplemented", "mz-12 Decoder")
    }
}
