/*
 * Connects model decoding to a transmitter. A subclass supplies txInfo and the raw memory and
 * model reads. The two get methods hand this port to the decoder that ModelLoader.forPort picks
 * for it, and that decoder then does its reading through the port.
 */
package de.treichels.hott.decoder

import de.treichels.hott.model.serial.ModelInfo
import de.treichels.hott.model.serial.TxInfo
import internal.ModelLoader
import java.io.IOException
import java.io.OutputStream

/**
 * The connection to a transmitter. The caller supplies the device reads; the model listing and download go through
 * the decoder of the transmitter's type.
 */
abstract class HoTTSerialPort {
    /** What the transmitter tells of itself. */
    abstract val txInfo: TxInfo

    /** Copy [size] bytes of the transmitter's memory, starting at [address], to [out]. */
    @Throws(IOException::class)
    abstract fun readMemory(address: Int, size: Int, out: OutputStream)

    /** @return the 0x800-byte block at [address] of the transmitter's current model. */
    @Throws(IOException::class)
    abstract fun readModelData(address: Int): ByteArray

    val transmitterType
        get() = txInfo.transmitterType

    /**
     * The decoder is looked up again on every call; nothing is cached here.
     */
    @Throws(IOException::class)
    fun getModelInfo(modelNumber: Int): ModelInfo = ModelLoader.forPort(this).getModelInfo(this, modelNumber)

    @Throws(IOException::class)
    fun getModelData(modelInfo: ModelInfo): ByteArray = ModelLoader.forPort(this).readModelData(this, modelInfo)
}
