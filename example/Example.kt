/*
 * Prints a summary of each model file given, then builds a one-slot mx-16 port from the first
 * file's header fields and model record and prints what ModelLoader reads back from slot 0 of that
 * port.
 */
package example

import de.treichels.hott.model.BaseModel
import de.treichels.hott.model.enums.TransmitterType
import de.treichels.hott.model.serial.TxInfo
import internal.ModelLoader
import stubs.TransmitterStandIn
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Decodes the model files named on the command line and prints each model's main data. Then it downloads the first
 * of them, an mx-16 file, from a transmitter: here the stand-in, which a caller replaces with its own port.
 */
fun main(args: Array<String>) {
    args.forEach { println(describe(ModelLoader.loadModel(File(it)))) }

    // At least one argument is needed, and this file must be at least 0x2000 bytes long for the
    // slot's copy below.
    val file = File(args[0])
    val data = file.readBytes()
    val header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
    // The header is little-endian: product code at 0, versions at 4 and 8, and a 40-bit id at
    // 0x100. For the test files' 0x9A12345678, the mask keeps those five bytes and drops the 0xFF
    // padding after them.
    val txInfo = TxInfo(TransmitterType.forProductCode(header.getInt(0)), header.getInt(4), header.getInt(8), header.getLong(0x100) and 0xFFFFFFFFFFL)
    val slot = TransmitterStandIn.Slot(
        file.name.substring(1, file.name.length - 4), if (file.name[0] == 'h') 0 else 1, data[0x160].toInt(), data.copyOfRange(0x1000, 0x2000)
    )
    val port = TransmitterStandIn.mx16(txInfo, listOf(slot))
    println("downloaded from model slot 0: " + describe(ModelLoader.loadModelFromPort(port, 0)))
}

/**
 * The decoder must have set channel, phase and switch; each !! throws otherwise.
 */
private fun describe(model: BaseModel) = with(model) {
    "$modelName: ${modelType.name.lowercase()} model of an $transmitterType (app version $appVersion, memory version " +
        "$memoryVersion), ${if (isBound) "bound" else "not bound"}, ${channel!!.size} channels, phases " +
        "${phase!!.map { it.phaseName }}, ${switch!!.size} switches"
}
