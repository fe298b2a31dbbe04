/*
 * Drives the mx16 and mz24 decoders and ModelLoader through TransmitterStandIn ports built from
 * slot lists. The tests check model listing, assembly of the raw image, download and decode, and
 * the refusal paths. The mx16 port holds the model record cut from an mx16File image in two slots,
 * while the mz ports hold patterned bytes that are compared back byte for byte. Models are picked
 * by slot index, and an index past the slot count throws.
 */
package internal

import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.WingedModel
import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.ReceiverClass
import de.treichels.hott.model.enums.TransmitterType
import de.treichels.hott.model.serial.ModelInfo
import de.treichels.hott.model.serial.TxInfo
import stubs.TransmitterStandIn
import stubs.TransmitterStandIn.Slot
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class TransmitterPortTest {
    /**
     * Every port reports app version 3, memory version 1001 and id 0x0102030405, which the header
     * checks below read back.
     */
    private fun txInfo(type: TransmitterType) = TxInfo(type, 3, 1001, 0x0102030405L)

    /**
     * These are bytes 0x1000 to 0x1FFF of a whole mx16 image, the part each slot keeps.
     */
    private val record = mx16File().copyOfRange(0x1000, 0x2000)
    /**
     * Slot 0 is a winged model with a leading space in its name and receiver class 0; slot 1 is a
     * helicopter with class 0xFF.
     */
    private val mx16 = TransmitterStandIn.mx16(
        txInfo(TransmitterType.mx16),
        listOf(Slot(" Glider", 1, 0, record), Slot("Heli", 0, 0xFF, record))
    )
    /**
     * The record holds each index mod 256 and the current model holds index / 7, so any shifted or
     * swapped byte shows up.
     */
    private val mzRecord = ByteArray(0x2000) { it.toByte() }
    private val currentModel = ByteArray(0x3000) { (it / 7).toByte() }

    private fun mz(type: TransmitterType) =
        TransmitterStandIn.mz24(txInfo(type), listOf(Slot("Fifteen letters", 0, 0, ByteArray(0)), Slot("Mz", 0, 0, mzRecord)), currentModel)

    @Test
    fun `lists the models of a transmitter`() {
        val decoder = Mx16ModelDecoder()
        val infos = decoder.listModelInfos(mx16)

        // Twenty infos come back, one per mx16 slot, empty slots included.
        assertEquals(20, infos.size)
        // The leading space is trimmed and class byte 0 reads as Classic, while class 0xFF on slot
        // 1 gives a null receiver class.
        assertEquals(ModelInfo(0, "Glider", null, ModelType.Winged, TransmitterType.mx16, ReceiverClass.Classic), infos[0])
        assertEquals(ModelInfo(1, "Heli", null, ModelType.Helicopter, TransmitterType.mx16, null), decoder.getModelInfo(mx16, 1))
        // An empty slot, with type byte 0xFF, has type Unknown.
        assertEquals(ModelType.Unknown, infos[2].modelType)
        assertEquals(infos, decoder.listModels(mx16))

        val mz24 = Mz24Decoder().listModelInfos(mz(TransmitterType.mz24))
        // A 15-letter name fills its field with no terminating zero and is still read whole; an
        // empty slot gives "".
        assertEquals(listOf("Fifteen letters", "Mz", ""), mz24.take(3).map { it.modelName })
        assertEquals(ModelInfo(1, "Mz", null, ModelType.Unknown, TransmitterType.mz24, null), mz24[1])
    }

    @Test
    fun `reads a model's raw data`() {
        val data = Mx16ModelDecoder().readModelData(mx16, mx16.getModelInfo(0))
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)

        // readModelData rebuilds a full file image, with a little-endian header holding the
        // product code, app version and memory version at 0, 4 and 8, and the id at 0x100.
        assertEquals(listOf(TransmitterType.mx16.productCode, 3, 1001), listOf(buffer.getInt(0), buffer.getInt(4), buffer.getInt(8)))
        assertEquals(0x0102030405L, buffer.getLong(0x100))
        assertEquals(0, buffer.get(0x160).toInt())
        assertContentEquals(record, data.copyOfRange(0x1000, 0x2000))
        // readModelBytes by slot index returns the same image.
        assertContentEquals(data, Mx16ModelDecoder().readModelBytes(mx16, 0))

        val mz24 = mz(TransmitterType.mz24)
        val mzData = Mz24Decoder().readModelData(mz24, mz24.getModelInfo(1))
        assertEquals(0x0102030405L, ByteBuffer.wrap(mzData).order(ByteOrder.LITTLE_ENDIAN).getLong(0x100))
        // The 0x2000-byte mz24 record is placed at 0x1000 to 0x2FFF.
        assertContentEquals(mzRecord, mzData.copyOfRange(0x1000, 0x3000))
        // On mz24, readModelBytes returns the 0x3000-byte current model rather than the slot
        // record.
        assertContentEquals(currentModel, Mz24Decoder().readModelBytes(mz24, 1))
    }

    @Test
    fun `downloads and decodes a model`() {
        val glider = ModelLoader.loadModelFromPort(mx16, 0) as WingedModel
        assertEquals(listOf("Glider", true, 330), listOf(glider.modelName, glider.isBound, glider.clock!![0].value))
        assertEquals(0x0102030405L, glider.transmitterId)
        val heli = ModelLoader.loadModelFromPort(mx16, 1)
        assertEquals(listOf(ModelType.Helicopter, false), listOf(heli.modelType, heli.isBound))
        // Slot 20 is past the 20 mx16 slots.
        assertFailsWith<IndexOutOfBoundsException> { ModelLoader.loadModelFromPort(mx16, 20) }

        val mz24 = ModelLoader.loadModelFromPort(mz(TransmitterType.mz24), 1)
        assertEquals(listOf("Mz", TransmitterType.mz24, 3, 1001, 0x0102030405L), listOf(mz24.modelName, mz24.transmitterType, mz24.appVersion, mz24.memoryVersion, mz24.transmitterId))
        // Index 30 is past the 30 mz24 name slots.
        assertFailsWith<IndexOutOfBoundsException> { ModelLoader.loadModelFromPort(mz(TransmitterType.mz24), 30) }
    }

    @Test
    fun `the unfinished decoders list and read but refuse to decode`() {
        // These types list and read models like the mz24, but decoding fails with a message that
        // ends in "Decoder is not yet implemented".
        listOf(TransmitterType.mz12, TransmitterType.mz12Pro, TransmitterType.mz18, TransmitterType.mz18Pro, TransmitterType.mz24Pro).forEach {
            val port = mz(it)
            assertEquals("Mz", port.getModelInfo(1).modelName)
            assertContentEquals(mzRecord, port.getModelData(port.getModelInfo(1)).copyOfRange(0x1000, 0x3000))
            val message = assertFailsWith<HoTTException> { ModelLoader.loadModelFromPort(port, 1) }.message!!
            assertTrue(message.endsWith(" Decoder is not yet implemented"), message)
        }
        // The mc20 port gets empty memory, and loading fails with the transmitter access message.
        val mc20 = TransmitterStandIn(txInfo(TransmitterType.mc20), ByteArray(0))
        assertEquals(
            "mc20 transmitter access is not yet implemented",
            assertFailsWith<HoTTException> { ModelLoader.loadModelFromPort(mc20, 0) }.message
        )
    }
}
