/*
 * Turns model memory, taken either from a .mdl file or from a serial-port slot, into a BaseModel.
 * Both sources go through readModel. It reads a product code to pick a layout decoder through
 * layoutFor, then checks the remaining byte count against that decoder's memory size. Finally it
 * decodes into the model created from its model type and lets the decoder trim it.
 */
package internal

import de.treichels.hott.decoder.HoTTSerialPort
import de.treichels.hott.model.BaseModel
import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.TransmitterType
import de.treichels.hott.model.enums.Vendor
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

@Suppress("DuplicatedCode")
object ModelLoader {
    @JvmStatic
    fun loadModel(file: File?): BaseModel {
        // A null file and a missing file both fail with FileNotFound. A name without the .mdl
        // suffix fails before any bytes are read.
        if (file != null && file.exists()) {
            val filename = file.name
            if (!filename.endsWith(".mdl"))
                throw HoTTException("InvalidFileName", filename)

            // The first character selects the model type, and the characters before the suffix
            // form the name. For example, xGlider.mdl gives forChar('x') and the name Glider.
            val modelType = ModelType.forChar(filename[0])
            val modelName = filename.substring(1, filename.length - 4)
            // use closes the stream even though the result returns straight out of the lambda.
            FileInputStream(file).use { data -> return readModel(modelType, modelName, data) }
        } else
            throw HoTTException("FileNotFound", file)
    }

    fun loadModelFromPort(port: HoTTSerialPort, modelNumber: Int): BaseModel {
        val modelSlot = port.getModelInfo(modelNumber)
        val extractedModelData = port.getModelData(modelSlot)

        ByteArrayInputStream(extractedModelData).use { data -> return readModel(modelSlot.modelType, modelSlot.modelName, data) }
    }

    @JvmStatic
    fun readModel(modelType: ModelType, modelName: String, data: InputStream): BaseModel {
        // read layout version and create layout-specific decoder
        val reader = BlockReader(data)
        val model = modelType.model

        model.modelNumber = 0
        model.modelName = modelName

        // create decoder
        val decoder = readLayout(reader)

        // remaining data size must match the size expected by the decoder
        if (data.available() != decoder.memorySize - 4)
            // The check counts memorySize as including 4 bytes read before this point, hence the
            // -4 here and the +4 in the reported size.
            throw HoTTException("InvalidDataSize", decoder.memorySize, data.available() + 4)

        // decode data
        model.vendor = Vendor.Graupner
        model.transmitterType = decoder.transmitterType
        BlockDecoder.decodeInto(decoder, model)
        decoder.reader = reader
        // This must come last, because the layouts' constraints dereference and trim lists that
        // decodeInto has just filled.
        decoder.applyConstraints()

        return model
    }

    /**
     * Picks a layout from the port's reported type without attaching a reader.
     */
    @JvmStatic
    fun forPort(port: HoTTSerialPort) = layoutFor(port.transmitterType)

    private fun readLayout(reader: BlockReader): BlockDecoder {
        val productCode = reader.readProductCode()
        val transmitterType = TransmitterType.forProductCode(productCode)
        val decoder = layoutFor(transmitterType)
        decoder.reader = reader

        return decoder
    }

    @JvmStatic
    fun layoutFor(transmitterType: TransmitterType): BlockDecoder {
        // Each call returns a new decoder. mc32 uses the base TransmitterLayout itself, and any
        // type not listed throws InvalidTransmitterType.
        return when (transmitterType) {
            TransmitterType.mc16 -> Mc16Layout()
            TransmitterType.mc20 -> Mc20Layout()
            TransmitterType.mc26 -> Mc26Layout()
            TransmitterType.mc28 -> Mc28Layout()
            TransmitterType.mc32 -> TransmitterLayout()
            TransmitterType.mx12 -> Mx12Layout()
            TransmitterType.mx16 -> Mx16ModelDecoder()
            TransmitterType.mx20 -> Mx20Decoder()
            TransmitterType.mz12 -> Mz12Decoder()
            TransmitterType.mz12Pro -> Mz12ProDecoder()
            TransmitterType.mz18 -> Mz18Decoder()
            TransmitterType.mz18Pro -> Mz18ProDecoder()
            TransmitterType.mz24 -> Mz24Decoder()
            TransmitterType.mz24Pro -> Mz24ProDecoder()
            else -> throw HoTTException("InvalidTransmitterType", transmitterType)
        }
    }
}
