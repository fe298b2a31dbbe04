/*
 * Reports mz-18PRO as transmitter type and inherits Mz24Decoder's model listing and reading, but
 * decodeModel always throws HoTTException.
 */
package internal

import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.enums.TransmitterType

/**
 * Decoder for mz-18pro transmitter.
 */
internal class Mz18ProDecoder : Mz24Decoder() {
    override val transmitterType: TransmitterType
        get() = TransmitterType.mz18Pro

    override fun decodeModel() {
        throw HoTTException("NotYetImplemented", "mz-18PRO Decoder")
    }
}
