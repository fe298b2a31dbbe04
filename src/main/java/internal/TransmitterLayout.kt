/*
 * Reads an mc-32-style model file front to back in one pass. decodeModel calls the block readers
 * in file order, and each read advances the shared reader, so the order of reads in the code is
 * the file format. Subclasses change the format only through the open counts, pulses, curve and
 * code methods that the readers consult; an override that changes a byte count shifts every later
 * block. Phase decoding picks its phase class from model.modelType.
 */
package internal

import de.treichels.hott.decoder.HoTTSerialPort
import de.treichels.hott.model.Channel
import de.treichels.hott.model.ChannelMapping
import de.treichels.hott.model.Control
import de.treichels.hott.model.Curve
import de.treichels.hott.model.CurvePoint
import de.treichels.hott.model.HelicopterMixer
import de.treichels.hott.model.HelicopterPhase
import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.Receiver
import de.treichels.hott.model.SwitchAnnouncement
import de.treichels.hott.model.Telemetry
import de.treichels.hott.model.TrainerConfig
import de.treichels.hott.model.WingedPhase
import de.treichels.hott.model.enums.CurveType
import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.PhaseType
import de.treichels.hott.model.enums.SwitchAssignment
import de.treichels.hott.model.enums.SwitchFunction
import de.treichels.hott.model.enums.TransmitterType
import de.treichels.hott.model.serial.ModelInfo

/**
 * Model deserialization for mc-32 transmitters, and the base of the layouts built on it (mc-16, mc-20, mc-26, mc-28,
 * mx-20, mx-12): they override its counts, pulses, curves and code tables and cut the decoded model in
 * [applyConstraints].
 *
 * Byte layout: the 0x1000-byte header read by [readModelHeader], then these blocks, each closed by its checksum:
 * 1. channels: [channelCount] records of the input channel that drives the receiver output of that number, the
 *    fail-safe mode and the fail-safe position, a 16-bit servo pulse;
 * 2. phases: one block a phase, [PHASE_COUNT] in all: the phase type code ([getPhaseType]), the phase switch,
 *    [channelCount] controls of low and high travel and, for a helicopter, the pitch, throttle and tail curves
 *    ([getCurve]);
 * 3. switches: [CONTROL_SWITCH_COUNT] control switches, [LOGICAL_SWITCH_COUNT] logical switches and the trainer
 *    switch;
 * 4. switch announcements: the number of slots the model holds, then [switchCount] slots of a switch and the codes
 *    of its two announcements;
 * 5. trainer: [trainerChannelCount] trainer modes, the wireless flag, trainer id and pupil id;
 * 6. the telemetry and receiver blocks that mx-16 files hold too, from the voice lists to the user alarms.
 *
 * A switch is stored as its direction and its assignment code ([getSwitchAssignment]). The file is [memorySize]
 * bytes long; what follows the last block is unused.
 */
open class TransmitterLayout : BlockDecoder() {
    override val transmitterType = TransmitterType.mc32

    override val memorySize = 0x3000

    /**
     * Sets the number of channel records and the number of controls per phase, and so the size of
     * blocks 1 and 2.
     */
    open val channelCount = 16

    /** Slots of the switch announcement table. */
    open val switchCount = 120

    /** Servo pulse of a channel's centre; [minPulse] and [maxPulse] are the spans of 100% below and above it. */
    open val midPulse = 12288

    open val minPulse = 8192

    open val maxPulse = 8192

    /**
     * Must not exceed channelCount, since decodeModel takes this many channels with subList.
     */
    open val trainerChannelCount = 16

    /** A curve as the layout stores it, before its points are read. */
    open fun defaultCurve(type: CurveType): Curve = createCurve(type, 8)

    /**
     * An override decides how many bytes each curve consumes; mcFile sizes its curves from
     * defaultCurve to match.
     */
    open fun getCurve(type: CurveType): Curve = decodeCurve(type)

    /** Phase types in the enum's order. */
    open fun getPhaseType(code: Int) = PhaseType.values()[code]

    /** Switch assignments in the enum's order; an unknown code gives null. */
    override fun getSwitchAssignment(code: Int): SwitchAssignment? = SwitchAssignment.values().getOrNull(code)

    /**
     * A curve of [pointCount] points spread evenly from -100 to 100, with its end points enabled.
     */
    protected fun createCurve(type: CurveType, pointCount: Int) = Curve(List(pointCount) {
        // Positions use integer division, so 8 points sit at -100, -72, -43, -15, 14, 42, 71 and
        // 100. pointCount must be at least 2, or the division is by zero.
        CurvePoint(it == 0 || it == pointCount - 1, it, -100 + 200 * it / (pointCount - 1))
    }, type)

    /**
     * Read the stored points of [defaultCurve]: each an enabled flag and a value.
     */
    protected fun decodeCurve(type: CurveType) = defaultCurve(type).apply {
        // Each point takes two bytes, so an 8-point curve takes 16. The stored flag replaces the
        // default in which only the two ends are enabled.
        point!!.forEach {
            it.enabled = reader.readFlag()
            it.value = reader.readSignedByte()
        }
    }

    override fun decodeModel() {
        // The header comes first; the blocks start at offset 0x1000.
        readModelHeader()

        readChannels()
        // four receiver slots, whose firmware the receiver block reads
        model.receiver = List(4) { Receiver() }
        model.phase = List(PHASE_COUNT) { readPhase(it) }

        readBlockStart()
        // Control and logical switches are numbered from 1.
        model.controlSwitch = List(CONTROL_SWITCH_COUNT) { readSwitch(SwitchFunction.ControlSwitch, it + 1) }
        model.logicalSwitch = List(LOGICAL_SWITCH_COUNT) { readSwitch(SwitchFunction.LogicalSwitch, it + 1) }
        // Created inside the switch block because the trainer switch, the block's last record, is
        // stored on it.
        model.trainerConfig = TrainerConfig()
        model.trainerConfig!!.trainerSwitch = readSwitch(SwitchFunction.Trainer)
        readBlockEnd()

        readSwitchAnnouncements()
        // subList is a view of the first trainerChannelCount channels, so changes made through it
        // reach model.channel.
        setupTrainer(model.channel!!.subList(0, trainerChannelCount))

        model.telemetry = Telemetry()
        readTelemetry()
        readTelemetryDataTime()
        readUserAlarms()

        model.switch = switches
    }

    private fun readChannels() {
        readBlockStart()
        // Channel numbers run 0..channelCount-1 and also serve as the receiver output of each
        // mapping.
        model.channel = List(channelCount) { Channel(number = it) }
        model.channelMapping = model.channel!!.map { channel ->
            val mapping = ChannelMapping(reader.readByte(), channel.number)
            // Byte 0 is Hold and byte 1 is Position; any other byte throws
            // ArrayIndexOutOfBoundsException.
            channel.failSafeMode = ModelDecoder.getFailSafeModes()[reader.readByte()]
            val pulse = reader.readWord() - midPulse
            // A pulse below centre scales by minPulse and one above it by maxPulse. With the mc-32
            // values, 20480 gives 100, 16384 gives 50, 12288 gives 0 and 4096 gives -100.
            channel.failSafePosition = pulse * 100.0 / if (pulse < 0) minPulse else maxPulse
            mapping
        }
        readBlockEnd()
    }

    /**
     * An Unknown model type throws before any byte of the phase is read.
     */
    private fun readPhase(number: Int) = when (model.modelType) {
        ModelType.Winged -> WingedPhase()
        ModelType.Helicopter -> HelicopterPhase()
        else -> throw HoTTException("InvalidModelType", model.modelType)
    }.apply {
        readBlockStart()
        this.number = number
        // The type code is always read, even when it is then ignored, so the reader stays aligned
        // with the phase's layout.
        val code = reader.readByte()
        // a helicopter's last phase is its autorotation, whatever type code it stores
        val autorotation = this is HelicopterPhase && number == AUTOROTATION_PHASE
        // With mcFile's default codes 1..8, phase 0 is Normal and phase 7 is Distance2, unless
        // phase 7 is a helicopter's autorotation. The base table throws for a code above 20.
        phaseType = if (autorotation) PhaseType.Autorotation else getPhaseType(code)
        // The enum name, such as "Normal".
        phaseName = phaseType.toString()
        // The autorotation switch gets no number argument; the other phase switches are numbered
        // by their phase index.
        phaseSwitch = if (autorotation) readSwitch(SwitchFunction.Autorotation) else readSwitch(SwitchFunction.Phase, number)
        // Two bytes per control and one control per channel: 32 bytes with 16 channels.
        control = List(channelCount) {
            Control(virtualNumber = it).apply {
                travelLow = reader.readUnsignedByte()
                travelHigh = reader.readUnsignedByte()
            }
        }
        // Only helicopter phases store curves, always in the order pitch, throttle, tail; a winged
        // phase block ends after its controls.
        if (this is HelicopterPhase) helicopterMixer = HelicopterMixer().apply {
            pitchCurve = getCurve(CurveType.Pitch)
            throttleCurve = getCurve(CurveType.Throttle)
            tailCurve = getCurve(CurveType.Tail)
        }
        readBlockEnd()
    }

    private fun readSwitchAnnouncements() {
        readBlockStart()
        val count = reader.readByte()
        // Each used slot is 6 bytes: a 2-byte switch and two 16-bit announcement codes.
        model.switchAnnouncements = List(count) {
            SwitchAnnouncement(
                readSwitch(SwitchFunction.Announcement, it + 1),
                List(2) { getAnnouncement(reader.readWord()) }
            )
        }
        // the slots the model does not hold
        reader.skip((switchCount - count) * 6)
        readBlockEnd()
    }

    override fun listModels(port: HoTTSerialPort): List<ModelInfo> = notYetImplemented()

    override fun listModelInfos(port: HoTTSerialPort): List<ModelInfo> = listModels(port)

    override fun readModelBytes(port: HoTTSerialPort, modelNumber: Int): ByteArray = notYetImplemented()

    override fun readModelData(port: HoTTSerialPort, modelInfo: ModelInfo): ByteArray = notYetImplemented()

    override fun getModelName(port: HoTTSerialPort): String {
        return ""
    }

    // no code describes the memory of an mc-family transmitter
    private fun notYetImplemented(): Nothing = throw HoTTException("NotYetImplemented", "$transmitterType transmitter access")

    companion object {
        const val PHASE_COUNT = 8
        // The last phase index, PHASE_COUNT - 1.
        const val AUTOROTATION_PHASE = 7
        const val CONTROL_SWITCH_COUNT = 8
        const val LOGICAL_SWITCH_COUNT = 8
    }
}
