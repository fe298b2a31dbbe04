package internal

import java.io.ByteArrayOutputStream
import java.io.OutputStream

/**
 * Writes values to an [OutputStream] while maintaining a checksum and a count of the written bytes.
 */
internal class ChecksumWriter(private val outputStream: OutputStream) {

    private val checksum = Checksum()
    private var byteCount = 0

    /**
     * Buffers in memory, which is the only case where byteArray works.
     */
    constructor() : this(ByteArrayOutputStream())

    val byteArray: ByteArray
        /**
         * Returns the contents of this OutputStream as byte[].
         * Only supported if the underlying OutputStream is a [ByteArrayOutputStream],
         * throws [IllegalStateException] for other [OutputStream] implementations.
         */
        get() = if (outputStream is ByteArrayOutputStream) {
            outputStream.toByteArray()
        } else {
            throw IllegalStateException(outputStream.javaClass.name)
        }

    /**
     * Get checksum
     *
     * @return current checksum value
     */
    val value: Int
        get() = checksum.value

    /**
     * Only the checksum restarts; byteCount keeps counting every byte written.
     */
    fun resetChecksum() {
        checksum.reset()
    }

    /**
     * Get the number of written bytes
     * @return number of written bytes
     */
    fun getByteCount(): Int {
        return byteCount
    }

    /**
     * Write n bytes filled with `value`
     * @param count number of bytes to write
     * @param value fill byte
     */
    fun writeRepeated(count: Int, value: Int) {
        // A zero or negative count writes nothing.
        for (i in 0 until count) {
            writeUnsignedByte(value)
        }
    }

    /**
     * Write `count` `0` bytes
     * @param count number of `0` bytes
     */
    fun writeZeros(count: Int) {
        writeRepeated(count, 0)
    }

    /**
     * Write an array of bytes to this stream.
     * @param buffer byte array to write
     */
    fun writeBytes(buffer: ByteArray): ChecksumWriter {
        val length = buffer.size
        // An empty array leaves the stream, checksum and byteCount unchanged.
        outputStream.write(buffer, 0, length)
        checksum.update(buffer, 0, length)
        byteCount += length
        return this
    }

    /**
     * Writes a boolean byte to this stream.
     * @param value byte to write
     */
    fun writeBoolean(value: Boolean): ChecksumWriter {
        writeUnsignedByte(if (value) 1 else 0)
        return this
    }

    /**
     * Writes an unsigned byte to this stream.
     * @param value byte to write
     */
    fun writeUnsignedByte(value: Int): ChecksumWriter {
        writeByte(value and 0xff)
        return this
    }

    /**
     * Writes an integer value to this stream.
     * @param value integer value
     */
    fun writeInt(value: Int): ChecksumWriter {
        // The mask stops sign extension, so -1 is written as FF FF FF FF.
        writeUnsignedInt(value.toLong() and 0xffffffffL)
        return this
    }

    /**
     * Writes an unsigned 16bit integer value to this stream.
     * @param value integer value
     */
    fun writeUnsignedShort(value: Int): ChecksumWriter {
        writeShort(value and 0xffff)
        return this
    }

    /**
     * Write a string in the [BlockDecoder] charset to this stream.
     * @param string string value
     */
    fun writeString(string: String): ChecksumWriter {
        // Writes only the encoded bytes, with no length prefix or terminator. The byte count
        // depends on the charset, not on the string length.
        writeBytes(string.toByteArray(BlockDecoder.charset))
        return this
    }

    /**
     * Writes a single byte to this stream.
     * @param value byte value
     */
    fun writeByte(value: Int): ChecksumWriter {
        outputStream.write(value)
        checksum.update(value.toByte())
        byteCount++
        return this
    }

    /**
     * Writes an unsigned 32bit integer value to this stream.
     * @param value integer value
     */
    fun writeUnsignedInt(value: Long): ChecksumWriter {
        // Low 16 bits go first, so the value is stored little-endian: 0x12345678 is written as 78
        // 56 34 12.
        writeShort((value and 0xffffL).toInt())
        writeShort((value ushr 16).toInt())
        return this
    }

    /**
     * Writes a short value to this stream.
     * @param value short value
     */
    fun writeShort(value: Int): ChecksumWriter {
        // Low byte first. OutputStream.write and toByte keep only the low 8 bits, so anything
        // above 0xffff is dropped.
        writeByte(value and 0xff)
        writeByte(value ushr 8)
        return this
    }
}
