package internal

import de.treichels.hott.decoder.HoTTSerialPort
import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.SwitchAssignment
import de.treichels.hott.model.enums.TransmitterType
import de.treichels.hott.model.serial.ModelInfo
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Decoder for mz-24 transmitters.
 */
internal open class Mz24Decoder : BlockDecoder() {
    override fun decodeModel() {
        readModelHeader()
    }

    override val transmitterType: TransmitterType
        get() = TransmitterType.mz24

    private val modelCount = 30

    final override val memorySize: Int = 12288

    override fun getSwitchAssignment(code: Int): SwitchAssignment? {
        return null
    }

    /**
     * Reads the model list from the transmitter memory.
     */
    override fun listModels(port: HoTTSerialPort): MutableList<ModelInfo> {
        // Thirty names of 15 bytes each make 450 bytes, starting at address 0x4020.
        val baos = ByteArrayOutputStream(15 * modelCount)
        port.readMemory(0x4020, 15 * modelCount, baos)

        val bytes = baos.toByteArray()
        val list: MutableList<ModelInfo> = ArrayList(modelCount)
        for (i in 0 until modelCount) {
            // offset within the bytes read from 0x4020
            val start = i * 15
            var length = 0
            // A name ends at its first zero byte or at the end of its 15-byte slot.
            while (length < 15 && bytes[start + length] != 0.toByte()) length++
            val modelName = String(bytes, start, length, charset).trim { it <= ' ' }
            // The model number is the slot index, 0..29.
            list.add(ModelInfo(i, modelName, null, ModelType.Unknown, transmitterType, null))
        }

        return list
    }

    override fun listModelInfos(port: HoTTSerialPort): List<ModelInfo> {
        return listModels(port)
    }

    override fun readModelBytes(port: HoTTSerialPort, modelNumber: Int): ByteArray {
        getModelInfo(port, modelNumber)
        val bytes = ByteArray(memorySize)
        // Six blocks of 0x800 fill 0x3000 bytes, which equals memorySize (12288).
        for (i in 0..5) {
            val address = 0x800 * i
            val buffer = port.readModelData(address)
            System.arraycopy(buffer, 0, bytes, address, buffer.size)
        }

        return bytes
    }

    override fun readModelData(port: HoTTSerialPort, modelInfo: ModelInfo): ByteArray {
        //
        // mz-24 binary model buffer format:
        //
        // 1. txInfo record (begin at offset 0x0000)
        // 2. RF id (begin at offset 0x0100)
        // 3. model record (begin at offset 0x1000)
        //
        val buffer = ByteArray(memorySize)

        // fill model with 0xff
        buffer.fill(0xff.toByte())

        val txInfo = port.txInfo

        // build txInfo record
        val txInfoBuffer = ByteBuffer.wrap(buffer)
        // Three 4-byte little-endian ints land at offsets 0, 4 and 8. Bytes left untouched stay
        // 0xff.
        txInfoBuffer.order(ByteOrder.LITTLE_ENDIAN)
        txInfoBuffer.putInt(txInfo.transmitterType.productCode)
        txInfoBuffer.putInt(txInfo.appVersion)
        txInfoBuffer.putInt(txInfo.memoryVersion)

        // append RF id
        txInfoBuffer.position(0x0100)
        // The 8-byte RF id occupies 0x100..0x107.
        txInfoBuffer.putLong(txInfo.rfId)

        // read model record
        val offset = 0x5000 + 0x2000 * modelInfo.modelNumber
        // Model n starts at 0x5000 + 0x2000 * n, so model 2 is at 0x9000. Its 0x2000 bytes are
        // copied to 0x1000 and end exactly at memorySize. A shorter read makes arraycopy throw.
        val modelStream = ByteArrayOutputStream(0x2000)
        port.readMemory(offset, 0x2000, modelStream)
        val modelBuffer = modelStream.toByteArray()

        // copy model record into the buffer
        System.arraycopy(modelBuffer, 0, buffer, 0x1000, 0x2000)

        return buffer
    }

    override fun getModelName(port: HoTTSerialPort): String {
        return ""
    }
}
