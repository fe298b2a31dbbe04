/*
 * Computes a bitwise CRC-16 over bytes fed most significant bit first, with no final XOR. For
 * example, the ASCII bytes 123456789 give 0x29B1.
 */
package internal

/**
 * The 16-bit checksum (CRC-16, polynomial 0x1021, start value 0xFFFF) that closes each block of a model file.
 */
internal class Checksum {
    var value = INITIAL
        private set

    fun reset() {
        value = INITIAL
    }

    fun update(b: Byte) {
        value = value xor ((b.toInt() and 0xFF) shl 8)
        repeat(8) { value = if (value and 0x8000 != 0) (value shl 1) xor POLYNOMIAL else value shl 1 }
        // Bits pushed above bit 15 never reach the 0x8000 test again, so one mask after the loop
        // is enough.
        value = value and 0xFFFF
    }

    fun update(buffer: ByteArray, offset: Int, length: Int) {
        for (i in offset until offset + length) update(buffer[i])
    }

    private companion object {
        const val INITIAL = 0xFFFF
        const val POLYNOMIAL = 0x1021
    }
}
