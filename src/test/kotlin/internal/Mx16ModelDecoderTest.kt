/*
 * Checks that ModelLoader decodes generated mx-16 model images into winged or helicopter models,
 * and that it rejects bad names, sizes, types and checksums with a HoTTException. Each test builds
 * a byte image with mx16File, writes it under a chosen name with write, then loads it back by
 * path, so the file name's first letter helps choose the model class. One test sets the global
 * BlockDecoder.IGNORE_CHECKSUM flag and must restore it, because later tests read the same flag.
 * The last test writes values through ChecksumWriter and reads them back with BlockReader, showing
 * that both compute the same checksum.
 */
package internal

import de.treichels.hott.model.HelicopterModel
import de.treichels.hott.model.HelicopterPhase
import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.WingedModel
import de.treichels.hott.model.WingedPhase
import de.treichels.hott.model.enums.*
import de.treichels.hott.model.enums.Function
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertSame
import kotlin.test.assertTrue

class Mx16ModelDecoderTest {
    /**
     * JUnit injects a fresh directory for each test and removes it afterwards, so tests can reuse
     * names such as aGlider.mdl without clashing.
     */
    @TempDir
    lateinit var dir: File

    @Test
    fun `decodes a winged model file`() {
        // The "a" prefix makes the loader return a WingedModel; the cast fails the test if another
        // model class comes back.
        val model = ModelLoader.loadModel(write(dir, "aGlider.mdl", mx16File())) as WingedModel

        assertEquals("Glider", model.modelName)
        assertEquals(TransmitterType.mx16, model.transmitterType)
        assertEquals(listOf(APP_VERSION, MEMORY_VERSION), listOf(model.appVersion, model.memoryVersion))
        assertEquals(TRANSMITTER_ID, model.transmitterId)
        assertEquals(ReceiverClass.Classic, model.receiverClass)
        assertTrue(model.isBound && model.receiver!![0].isBound)
        assertEquals(0x5511223344L, model.receiver!![0].rfid)
        assertEquals(330, model.clock!![0].value)
        assertEquals(SwitchAssignment.SW3, model.clock!![0].switch!!.assignment)
        assertEquals(7, model.channelMapping!![0].inputChannel)
        assertEquals(StickMode.Mode2, model.stickMode)
        assertEquals(-100, model.throttleSettings!!.throttleCutOf.position)
        assertEquals(10, model.throttleSettings!!.throttleCutOf.threshold)

        // motor on C1 Electric, V-tail, one aileron
        assertEquals(
            listOf(Function.Throttle, Function.Aileron, Function.VTail, Function.VTail, Function.Aileron, Function.Flap, Function.Flap, null),
            model.channel!!.take(8).map { it.function }
        )
        // The Global phase comes first, followed by the four flight phases of the image in slot
        // order.
        assertEquals(
            listOf(PhaseType.Global, PhaseType.Normal, PhaseType.Takeoff, PhaseType.Thermal, PhaseType.Landing),
            model.phase!!.map { it.phaseType }
        )
        val global = model.phase!![0]
        // Index 4 is the Landing phase from the list above, and its third dual-rate entry holds 40
        // and 41.
        assertEquals(listOf(40, 41), model.phase!![4].dualRateExpo!![2].dualRate!!.values)
        // assertSame, not assertEquals: dual rate and expo of the first control must share one
        // switch object, so a change made through either reaches both.
        assertSame(global.dualRateExpo!![0].dualRate!!.switch, global.dualRateExpo!![0].expo!!.switch)
        // The low and high travel differ (10 and 60), so a decoder that swapped them would fail
        // here.
        assertEquals(listOf(10, 60), global.control!![0].let { listOf(it.travelLow, it.travelHigh) })
        assertEquals(listOf(1, 8, -10), model.freeMixer!![1].let { listOf(it.fromChannel!!.number, it.toChannel!!.number, it.travelLow) })

        // each winged mixer holds the switch read for its function and inputs
        val mixers = (global as WingedPhase).wingMixer
        // Only 11 wing mixers carry a switch; the others have none and are skipped below.
        assertEquals(11, mixers.count { it.switch != null })
        mixers.filter { it.switch != null }.forEach {
            // The switch of each switched mixer must repeat the mixer's own function, followed by
            // its inputs as the qualifier: a mixer of function F with inputs [x, y] needs a switch
            // with function F and qualifier [x, y].
            assertEquals(listOf<Any?>(it.function) + it.inputs, listOf<Any?>(it.switch!!.function) + it.switch!!.qualifier)
        }
        // There are 11 distinct assignments for 11 switches, so no two mixers were given the same
        // switch position.
        assertEquals(11, mixers.mapNotNull { it.switch?.assignment }.toSet().size)

        // The trims come from phase 4, not from Global, so reading the wrong phase block would
        // fail here.
        assertEquals(listOf(3, 13, 23), (model.phase!![4] as WingedPhase).wingTrim.let {
            listOf(it.flapPhaseTrim!![0], it.aileronPhaseTrim!![0], it.elevatorPhaseTrim)
        })
        assertEquals(12, model.throttleSettings!!.throttleTrim)
        // filterIndexed keeps channels 0, 1 and 7 of the first eight, with fail-safe positions
        // 0.0, 10.0 and 70.0, compared as Doubles.
        assertEquals(listOf(0.0, 10.0, 70.0), model.channel!!.take(8).map { it.failSafePosition }.filterIndexed { i, _ -> i in listOf(0, 1, 7) })
        assertEquals(1.0, model.failSafeDelay)
        assertEquals(listOf(0, 2, 4, 6), model.trainerConfig!!.trainerChannel!!.map { it.number })
        assertEquals(0x403020100L, model.trainerConfig!!.trainerId)

        val telemetry = model.telemetry!!
        assertEquals(SensorType.GPS, telemetry.selectedSensor)
        assertEquals(SensorType.None, telemetry.currentSensor)
        assertEquals(VarioToneSensor.AUTO, telemetry.varioToneSensor)
        assertEquals(ReceiverFirmwareType.New, model.receiver!![0].firmwareType)
        assertEquals(ReceiverBindType.Model, model.receiverBindType)
        assertEquals(listOf(SwitchAssignment.GB9, 1), telemetry.varioTone!!.let { listOf(it.assignment, it.direction) })
        // a control switch has no direction
        assertEquals(listOf(SwitchAssignment.G1, 0), mixers[3].switch!!.let { listOf(it.assignment, it.direction) })
        // The first user alarm entry reads "--" and the second is an announcement text.
        assertEquals(listOf("--", "mx16 announcement 1"), telemetry.userAlarmList!!.take(2))
        assertEquals(TelemetryAlarmType.User, telemetry.telemetryAlarmType)
        val announcement = model.switchAnnouncements!![4]
        assertEquals(SwitchAssignment.SW5, announcement.switch!!.assignment)
        assertEquals(listOf("mx16 announcement 104", "mx16 announcement 109"), announcement.announcements)
        assertEquals(36, model.switch!!.size)
    }

    @Test
    fun `decodes a helicopter model file`() {
        // The "h" prefix selects the helicopter model, and currentSensor = 3 makes the current
        // sensor decode as GAM, as checked at the end.
        val model = ModelLoader.loadModel(write(dir, "hHeli.mdl", mx16File(currentSensor = 3))) as HelicopterModel

        assertEquals("Heli", model.modelName)
        assertEquals(listOf(SwashplateType.TwoServo, RotorDirection.Right, PitchMin.Rear), listOf(model.swashplateType, model.rotorDirection, model.pitchMin))
        assertEquals(
            listOf(PhaseType.Global, PhaseType.Normal, PhaseType.Acro_3D, PhaseType.Speed, PhaseType.Autorotation),
            model.phase!!.map { it.phaseType }
        )
        assertEquals(SwitchFunction.Autorotation, model.phase!![4].phaseSwitch!!.function)
        // Helicopter dual rates map to Roll, Nick and TailRotor instead of the winged functions.
        assertEquals(listOf(Function.Roll, Function.Nick, Function.TailRotor), model.phase!![1].dualRateExpo!!.map { it.dualRate!!.function })

        val phase = model.phase!![2] as HelicopterPhase
        val mixer = phase.helicopterMixer!!
        // Each of the five pitch-curve points has its own enabled flag; points 1 and 3 are off.
        assertEquals(listOf(true, false, true, false, true), mixer.pitchCurve!!.point!!.map { it.enabled })
        assertEquals(listOf(-100, 25, 50, 75, 10), mixer.tailCurve!!.point!!.map { it.value })
        assertEquals(listOf(0, 63, 75, 88, 55), mixer.throttleCurve!!.point!!.map { it.value })
        // gyroGain and channel8Value belong to the phase, while swashplateLimit belongs to its
        // helicopter mixer.
        assertEquals(listOf(1, 21, 31), listOf(phase.gyroGain, phase.channel8Value, mixer.swashplateLimit))
        assertEquals(listOf(3, 4, 5), phase.helicopterTrim!!.let { listOf(it.nickStickTrim, it.tailStickTrim, it.rollStickTrim) })
        assertEquals(80, model.swashplateMix!!.nickMix)
        assertEquals(SensorType.GAM, model.telemetry!!.currentSensor)
    }

    @Test
    fun `refuses files it cannot decode`() {
        val file = mx16File()
        // This local helper loads a file, requires a HoTTException and returns the message for the
        // exact text checks below.
        fun message(file: File) = assertFailsWith<HoTTException> { ModelLoader.loadModel(file) }.message

        // The image itself is complete and valid, so only the .txt name causes this failure.
        assertEquals("Invalid file name aGlider.txt: a model file name ends with .mdl", message(write(dir, "aGlider.txt", file)))
        assertEquals("File not found: ${File(dir, "aNone.mdl")}", message(File(dir, "aNone.mdl")))
        // copyOf(8191) drops the last byte, and the loader wants exactly 8192 bytes.
        assertEquals("Invalid data size: expected 8192 bytes, found 8191", message(write(dir, "aShort.mdl", file.copyOf(8191))))
        assertEquals(
            "Invalid transmitter type: Unknown",
            message(write(dir, "aOther.mdl", mx16File(transmitterType = TransmitterType.Unknown)))
        )
        // The first letter 'x' matches neither the "a" nor the "h" used for winged and helicopter
        // files, so the type is Unknown.
        assertEquals("Invalid model type: Unknown", message(write(dir, "xGlider.mdl", mx16File())))
        assertEquals("Invalid trainer mode", message(write(dir, "aPupil.mdl", mx16File(trainerMode = 2))))
    }

    @Test
    fun `a block whose bytes no longer match its checksum fails unless checksums are ignored`() {
        // Writing 31 at offset 0x1001 leaves the block's stored checksum as it was, so the sum no
        // longer matches.
        val corrupt = write(dir, "aGlider.mdl", mx16File().also { it[0x1001] = 31 })

        // The message names the block by its end offset, 0x101E, and that block covers the changed
        // byte at 0x1001.
        assertTrue(assertFailsWith<HoTTException> { ModelLoader.loadModel(corrupt) }.message!!.startsWith("Invalid checksum of the block ending at 0x101E"))
        // IGNORE_CHECKSUM is shared mutable state, so the finally block resets it to keep checksum
        // failures working for later tests.
        BlockDecoder.IGNORE_CHECKSUM = true
        try {
            // With checks off, the changed byte decodes as the seconds of clock 0, which is 31.
            assertEquals(31, ModelLoader.loadModel(corrupt).clock!![0].seconds)
        } finally {
            BlockDecoder.IGNORE_CHECKSUM = false
        }
    }

    @Test
    fun `values written through ChecksumWriter read back with the same checksum`() {
        // Each write returns the writer, so the calls chain, and writer.value is compared below
        // with the checksum of the same bytes.
        val writer = ChecksumWriter().writeInt(-2).writeShort(0x1234).writeString("Ab").writeBoolean(true)
        val reader = BlockReader(writer.byteArray)

        // The read-back shows the layout: an int, a 16-bit word, then "Ab" as two single bytes
        // with no length, then true as the byte 1.
        assertEquals(listOf(-2, 0x1234, 'A'.code, 'b'.code, 1), listOf(reader.readInt(), reader.readWord(), reader.readByte(), reader.readByte(), reader.readByte()))
        assertEquals(writer.value, reader.checksum())
    }
}
