/*
 * Reports mz-18 as transmitter type and inherits Mz24Decoder's model listing and reading, but
 * decodeModel always throws HoTTException.
 */
package internal

import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.enums.TransmitterType

/**
 * Decoder for mz-18 transmitter.
 */
internal class Mz18Decoder : Mz24Decoder() {
    override val transmitterType: TransmitterType
        get() = TransmitterType.mz18

    override fun decodeModel() {
        throw HoTTException("NotYetImplemented", "mz-18 Decoder")
    }
}
