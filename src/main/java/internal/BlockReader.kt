/*
 * Decodes little-endian integers from a model file byte by byte, tracking the offset and a running
 * checksum. Skipped bytes count too. A caller resets the checksum at a block's start and reads
 * checksum() after the block's last byte.
 */
package internal

import java.io.ByteArrayInputStream
import java.io.EOFException
import java.io.InputStream

/**
 * Reads little-endian values from a model file, one byte at a time (it reads no byte ahead), keeping a [Checksum] of
 * every byte read or skipped since the last [resetChecksum].
 */
class BlockReader(private val input: InputStream) {
    private val checksum = Checksum()
    private var position = 0

    constructor(data: ByteArray) : this(ByteArrayInputStream(data))

    fun position() = position

    fun resetChecksum() = checksum.reset()

    fun checksum() = checksum.value

    /** @return the next byte, 0..255. */
    fun readByte(): Int {
        val b = input.read()
        // A short file fails with its offset in the message, such as "End of model data at
        // 0x2000".
        if (b < 0) throw EOFException("End of model data at 0x%04X".format(position))
        checksum.update(b.toByte())
        position++
        return b
    }

    fun readUnsignedByte() = readByte()

    /**
     * Sign-extends one byte: 0xF6 gives -10 and 0x9C gives -100.
     */
    fun readSignedByte() = readByte().toByte().toInt()

    fun readFlag() = readByte() != 0

    /** @return the next 16-bit value, unsigned. */
    fun readWord() = readByte() or (readByte() shl 8)

    /**
     * The bytes FF FF give -1 here, while readWord gives 65535.
     */
    fun readShort() = readWord().toShort().toInt()

    /**
     * Kotlin evaluates the left operand first, so the low word is read before the high word.
     */
    fun readInt() = readWord() or (readWord() shl 16)

    fun readUnsignedInt() = readInt().toLong() and 0xFFFFFFFFL

    /** @return the product code of the transmitter that wrote the file, stored at its start. */
    fun readProductCode() = readInt()

    fun read(buffer: ByteArray) {
        for (i in buffer.indices) buffer[i] = readByte().toByte()
    }

    fun readInto(buffer: ByteArray) = read(buffer)

    /**
     * Each skipped byte is read, so it still moves position and enters the checksum.
     */
    fun skip(count: Int) = repeat(count) { readByte() }
}
