// STAND-IN: not a transmitter. No transmitter can be reached here, so this class plays one for the tests and the
// example: it holds a memory image and a current model and answers the port's reads from them.
package stubs

import de.treichels.hott.decoder.HoTTSerialPort
import de.treichels.hott.model.serial.TxInfo
import java.io.OutputStream

class TransmitterStandIn(
    override val txInfo: TxInfo,
    private val memory: ByteArray,
    private val currentModel: ByteArray = ByteArray(0)
) : HoTTSerialPort() {

    override fun readMemory(address: Int, size: Int, out: OutputStream) = out.write(memory, address, size)

    override fun readModelData(address: Int) = currentModel.copyOfRange(address, address + 0x800)

    /** A model in a memory slot: its name, its type and receiver class bytes and its model record. */
    class Slot(val name: String, val type: Int, val receiverClass: Int, val record: ByteArray)

    companion object {
        /**
         * An mx-16 whose memory holds [slots] in its first model slots: the model list at 0x202C (20 type bytes,
         * 20 names of 9 bytes, 20 receiver class bytes) and the 4096-byte model records from 0x3000 on.
         */
        fun mx16(txInfo: TxInfo, slots: List<Slot>): TransmitterStandIn {
            val memory = ByteArray(0x3000 + 20 * 4096) { 0xFF.toByte() }
            for (i in 0 until 20) {
                val slot = slots.getOrNull(i)
                memory[0x202C + i] = (slot?.type ?: 0xFF).toByte()
                (slot?.name ?: "").padEnd(9).toByteArray(Charsets.ISO_8859_1).copyInto(memory, 0x202C + 20 + 9 * i)
                memory[0x202C + 200 + i] = (slot?.receiverClass ?: 0xFF).toByte()
                slot?.record?.copyInto(memory, 0x3000 + 4096 * i)
            }
            return TransmitterStandIn(txInfo, memory)
        }

        /**
         * An mz-24 whose memory holds [slots]: 30 names of 15 bytes, each ended by a zero byte where it is shorter, at
         * 0x4020, and the 0x2000-byte model records from 0x5000 on; [currentModel] is the model in use.
         */
        fun mz24(txInfo: TxInfo, slots: List<Slot>, currentModel: ByteArray): TransmitterStandIn {
            val memory = ByteArray(0x5000 + 30 * 0x2000)
            slots.forEachIndexed { i, slot ->
                slot.name.toByteArray(Charsets.ISO_8859_1).copyInto(memory, 0x4020 + 15 * i)
                slot.record.copyInto(memory, 0x5000 + 0x2000 * i)
            }
            return TransmitterStandIn(txInfo, memory, currentModel)
        }
    }
}
