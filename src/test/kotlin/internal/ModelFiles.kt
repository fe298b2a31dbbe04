/*
 * Builds byte-exact model files for the decoder tests. Each block helper resets the writer's
 * checksum, writes the block's fields and appends the checksum. header lays out the 0x1000-byte
 * header, and file pads the result to the transmitter's file size. mx16File and mcFile write their
 * blocks in the order the decoders read them, so a byte added or removed in one block shifts every
 * later block.
 */
package internal

import de.treichels.hott.model.enums.CurveType
import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.TransmitterType
import java.io.File

// The tests' fixture writer: model files as the transmitters write them, through ChecksumWriter.

const val APP_VERSION = 2
const val MEMORY_VERSION = 1001
/**
 * A 40-bit id: header writes its low 32 bits, 0x12345678, and then the byte 0x9A.
 */
const val TRANSMITTER_ID = 0x9A12345678L

/** Write the block that [body] writes, followed by its checksum. */
internal fun ChecksumWriter.block(body: ChecksumWriter.() -> Unit) {
    // Reset first so that the checksum covers this block's bytes only.
    resetChecksum()
    body()
    writeUnsignedShort(value)
}

internal fun ChecksumWriter.bytes(vararg values: Int) = values.forEach { writeUnsignedByte(it) }

/** The 0x1000-byte header: product code, versions, transmitter id at 0x100, receiver class at 0x160. */
internal fun ChecksumWriter.header(type: TransmitterType, receiverClass: Int) {
    writeInt(type.productCode)
    writeInt(APP_VERSION)
    writeInt(MEMORY_VERSION)
    // Pads from byte 12 with 0xFF, so the id starts at 0x100.
    writeRepeated(0xF4, 0xFF)
    writeUnsignedInt(TRANSMITTER_ID and 0xFFFFFFFFL)
    writeUnsignedByte((TRANSMITTER_ID shr 32).toInt())
    // The id ends at 0x104; this padding runs to 0x15F, which puts the receiver class at 0x160.
    writeRepeated(0x5B, 0xFF)
    writeUnsignedByte(receiverClass)
    // 0x161 + 0xE9F = 0x1000, so the header ends where the first block begins.
    writeRepeated(0xE9F, 0xFF)
}

/** Pad the file to [size] bytes. */
internal fun ChecksumWriter.file(size: Int): ByteArray {
    // Fills with 0xFF from the current length up to size: 0x2000 for mx16File and the layout's
    // memorySize for mcFile.
    writeRepeated(size - getByteCount(), 0xFF)
    return byteArray
}

/** The telemetry and receiver blocks, from the voice lists to the vario tone sensor. */
internal fun ChecksumWriter.telemetry(currentSensor: Int) {
    block { writeShort(5); bytes(2); writeShort(0x1234); repeat(4) { writeInt(it + 1) } } // voice lists
    // mcFile passes 3, GAM's index in SensorType; mx16File's default 0xFF is past the last index,
    // where SensorType.forCode gives null.
    block { bytes(currentSensor) }
    block { bytes(2) } // sensor page
    block { writeInt(7) } // ESC voice flag
    // Four bytes, as many as the receiver slots TransmitterLayout creates.
    block { bytes(1, 0xFF, 0xFF, 0xFF) } // receiver firmware
    block { bytes(1) } // bind type
    block { bytes(4) } // vario tone sensor
}

internal fun ChecksumWriter.telemetryTail() {
    block { bytes(10) } // telemetry data time
    block { (0 until 10).forEach { writeShort(if (it == 0) 0x402 else it) }; bytes(2) } // user alarms
}

/** Switch k of a file: direction 1 and the k-th of 18 distinct mx-16 switch codes. */
internal fun ChecksumWriter.switch(k: Int) = bytes(1, listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 16, 17, 18, 19, 20, 21, 22, 23, 24)[k % 18])

/** An mx-16 model file: it holds the winged and the helicopter fields alike; the file name gives the model's type. */
fun mx16File(currentSensor: Int = 0xFF, trainerMode: Int = 1, transmitterType: TransmitterType = TransmitterType.mx16) =
    ChecksumWriter().apply {
        // Receiver class byte 0 is ReceiverClass.Classic.
        header(transmitterType, 0)
        block { // global settings
            bytes(5, 30) // clock
            bytes(7, 6, 5, 4, 3, 2, 1, 0) // channel mapping
            bytes(1, 1, 1) // helicopter: swashplate type, rotor direction, pitch min
            bytes(2, 3) // helicopter phase types
            bytes(2, 1, 0) // winged: motor on C1, tail type, aileron/flap type
            bytes(0, 1, 5) // winged phase types
            // Four little-endian bytes and then a fifth, high byte: together the 40-bit id
            // 0x5511223344.
            writeUnsignedInt(0x11223344); bytes(0x55) // receiver rf id
            // 0x9C is the byte of -100 when read signed.
            bytes(2, 0x9C, 80, 1) // stick mode, cut-off position and threshold, channel 8 delay
        }
        block { bytes(10, 20, 30, 40, 50, 60, 70, 80, 90, 100) } // controls
        block { repeat(48) { bytes(it) } } // dual rates and expos
        // Seven bytes per mixer; 0xF6 is -10 when read signed.
        block { repeat(3) { bytes(1, it, 9 - it, 0, 0xF6, 20, 5) } } // free mixers
        block { repeat(22) { bytes(it * 5) } } // winged mixers
        block { // helicopter mixers
            // Each phase takes three 10-byte curves and three more bytes: 132 bytes for four
            // phases.
            repeat(4) { phase ->
                repeat(3) { bytes(1, 0, 1, 0, 1, 0x9C, 25, 50, 75, phase * 10) } // the first value -100
                bytes(phase, 20 + phase, 30 + phase)
            }
        }
        block { repeat(8) { bytes(it % 2) }; repeat(8) { bytes(it) }; repeat(16) { bytes(100) } } // channel travel
        block { repeat(4) { bytes(it, it + 10, it + 20, 0) } } // winged trims
        block { bytes(60, 70, 80) } // swashplate mix
        block { repeat(14) { bytes(it) } } // trims
        // Codes repeat after 18 switches, so switch 18 has the same code as switch 0.
        block { repeat(31) { switch(it) } } // switches
        // Eight mode bytes, eight 16-bit values from 3000 to 3560, then four more bytes.
        block { repeat(8) { bytes(it % 2) }; repeat(8) { writeShort(3000 + 80 * it) }; bytes(0, 0, 3, 1) } // fail safe
        block { bytes(trainerMode); repeat(7) { bytes(it % 2) }; bytes(1); repeat(10) { bytes(it) } } // trainer
        telemetry(currentSensor)
        // Five switches with codes 0 to 4, then ten codes from 100 to 109, two for each switch.
        block { repeat(5) { bytes(1, it) }; repeat(10) { writeShort(100 + it) } } // switch announcements
        telemetryTail()
    }.file(0x2000)

/** A model file of an mc-32-based [layout], holding the phase switch codes [switchCodes] and the phase codes [phaseCodes]. */
fun mcFile(layout: TransmitterLayout, type: ModelType, switchCodes: List<Int>, phaseCodes: List<Int> = (1..8).toList()) = ChecksumWriter().apply {
    header(layout.transmitterType, 0)
    block { // channels: mapping, fail-safe mode and pulse at centre, full high and full low travel
        repeat(layout.channelCount) {
            // Input channels run backwards, so with 16 channels channel 15 drives output 0; every
            // fail-safe mode byte is 1, which is Position.
            bytes(layout.channelCount - 1 - it, 1)
            // Cycles the pulse through centre, full high and full low, which readChannels turns
            // into 0, 100 and -100.
            writeShort(layout.midPulse + listOf(0, layout.maxPulse, -layout.minPulse)[it % 3])
        }
    }
    // Eight phase blocks, matching TransmitterLayout.PHASE_COUNT.
    repeat(8) { phase ->
        block {
            // The type code, direction 1 and switch code; switchCodes is reused cyclically when it
            // has fewer than eight entries.
            bytes(phaseCodes[phase], 1, switchCodes[phase % switchCodes.size])
            repeat(layout.channelCount) { bytes(100, 110) }
            if (type == ModelType.Helicopter) repeat(3) {
                // Sized from defaultCurve so that a layout with another point count gets matching
                // bytes; the values run 0, 10, 20 and on.
                repeat(layout.defaultCurve(CurveType.Pitch).point!!.size) { bytes(1, it * 10) }
            }
        }
    }
    // 17 switches: 8 control, 8 logical and the trainer switch, with codes 0 to 16.
    block { repeat(17) { bytes(1, it) } } // control, logical and trainer switches
    block { // switch announcements: two of the slots are held
        bytes(2)
        // Each used slot is 6 bytes, as readSwitchAnnouncements reads it.
        repeat(2) { bytes(1, it); writeShort(200 + it); writeShort(0x402) }
        // The unused slots are filled with 0xFF, the bytes readSwitchAnnouncements skips: 708
        // bytes for the mc-32's 120 slots.
        writeRepeated(6 * (layout.switchCount - 2), 0xFF)
    }
    // Mode bytes for trainerChannelCount channels, then wireless flag 0, then ten bytes for the
    // ids.
    block { repeat(layout.trainerChannelCount) { bytes(it % 2) }; bytes(0); repeat(10) { bytes(it) } } // trainer
    telemetry(3)
    telemetryTail()
}.file(layout.memorySize)

/** Write [data] to a file named [name] in [dir]. */
fun write(dir: File, name: String, data: ByteArray) = File(dir, name).apply { writeBytes(data) }
