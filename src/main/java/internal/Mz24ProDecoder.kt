/*
 * Reports mz-24PRO as transmitter type and inherits Mz24Decoder's model listing and reading, but
 * decodeModel always throws HoTTException.
 */
package internal

import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.enums.TransmitterType

/**
 * Decoder for mz-24PRO transmitter.
 */
internal class Mz24ProDecoder : Mz24Decoder() {
    override val transmitterType: TransmitterType
        get() = TransmitterType.mz24Pro

    override fun decodeModel() {
        throw HoTTException("NotYetImplemented", "mz-24PRO Decoder")
    }
}
