package internal

import de.treichels.hott.decoder.HoTTSerialPort
import de.treichels.hott.messages.Messages
import de.treichels.hott.model.BaseModel
import de.treichels.hott.model.Channel
import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.Switch
import de.treichels.hott.model.enums.ReceiverBindType
import de.treichels.hott.model.enums.ReceiverClass
import de.treichels.hott.model.enums.ReceiverFirmwareType
import de.treichels.hott.model.enums.SensorType
import de.treichels.hott.model.enums.SwitchAssignment
import de.treichels.hott.model.enums.SwitchFunction
import de.treichels.hott.model.enums.TelemetryAlarmType
import de.treichels.hott.model.enums.TrainerMode
import de.treichels.hott.model.enums.TransmitterType
import de.treichels.hott.model.enums.VarioToneSensor
import de.treichels.hott.model.serial.ModelInfo
import de.treichels.hott.model.voice.Announcements
import de.treichels.hott.util.Util
import java.io.IOException
import java.nio.charset.Charset
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Base class for decoders of block based HoTT model files.
 */
abstract class BlockDecoder : ModelDecoder() {

    /** Current block start offset */
    private var blockStart = 0

    /**
     * underlying reader object
     */
    internal lateinit var reader : BlockReader

    /**
     * Switches accumulate in read order across all blocks of one decode.
     */
    protected val switches = mutableListOf<Switch>()

    // ====================================================================================================================================

    /**
     * Selects the announcement table used by getAnnouncement.
     */
    abstract val transmitterType : TransmitterType

    /**
     * List the models available at the given port.
     *
     * @param port serial port of the transmitter
     * @return list of models
     */
    abstract fun listModels(port: HoTTSerialPort): List<ModelInfo>

    // ====================================================================================================================================

    /**
     * Try to decode all information into the model.
     */
    protected abstract fun decodeModel()

    /**
     * Cut the decoded model to what the transmitter holds; runs after [decodeModel].
     */
    open fun applyConstraints() {}

    protected fun readCurrentSensor() {
        readBlockStart()

        val value = reader.readByte()
        // Any other value is used as an index into sensorTypes, so it must lie within that list.
        if (value == 0xFF)
            model.telemetry?.currentSensor = SensorType.None
        else
            model.telemetry?.currentSensor = sensorTypes[value]

        readBlockEnd()
    }

    /**
     * Read receiver bind type "global" or "model" (0 = global, 1 = model).
     */
    protected fun readBindType() {
        readBlockStart()

        val value = reader.readByte()
        when (value) {
            0 -> model.receiverBindType = ReceiverBindType.Global
            1 -> model.receiverBindType = ReceiverBindType.Model
            else -> model.receiverBindType = ReceiverBindType.Unknown
        }

        // An unrecognised value marks the block as unset, so the 2 checksum bytes are skipped
        // without being checked.
        if (model.receiverBindType == ReceiverBindType.Unknown)
            reader.skip(2)
        else
            readBlockEnd()
    }

    protected fun readReceiverFirmware() {
        readBlockStart()

        model.receiver!!.forEach { receiver ->
            receiver.firmwareType = when (reader.readByte()) {
                0 -> ReceiverFirmwareType.Old
                1 -> ReceiverFirmwareType.New
                else -> null
            }
        }
        // four receiver slots are stored in the file
        reader.skip(4 - model.receiver!!.size)

        // Only the first receiver's firmware type decides whether the checksum is verified or
        // skipped.
        if (model.receiver!![0].firmwareType == null)
            reader.skip(2)
        else
            readBlockEnd()
    }

    protected fun readTransmitterId(): Long {
        val l = reader.readUnsignedInt()
        val h = reader.readByte().toLong()
        // Builds a 40-bit id from the unsigned low 32 bits and a fifth high byte, e.g.
        // l=0x12345678, h=0x9A gives 0x9A12345678.
        return l + (h shl 32)
    }

    /**
     * Create a new [Switch] with the given direction value and assignment.
     *
     * @param direction current value of the `direction` byte.
     * @param code current value of the `assignment` byte.
     * @param function [SwitchFunction] of the newly created [Switch]
     * @param qualifier optional qualifier values for the switch.
     * @return newly created [Switch];
     */
    protected fun configureSwitch(direction : Int, code: Int, function: SwitchFunction, vararg qualifier: Any?): Switch {
        // The switch is already added to switches before its direction is set.
        val result = createSwitch(code, function, *qualifier)

        result.direction = when {
            // unassigned switches must have inactive direction value
            result.assignment == SwitchAssignment.Unassigned -> 0xFF

            // these do not have a direction at all
            result.assignment.isUnidirectional -> 0x00

            else -> direction
        }

        return result
    }

    /**
     * Read the direction and assignment bytes and create a new [Switch] from them.
     *
     * @param function [SwitchFunction] of the newly created [Switch]
     * @param qualifier optional qualifier values for the switch.
     * @return newly created [Switch];
     */
    protected fun readSwitch(function: SwitchFunction, vararg qualifier: Any?): Switch {
        val directionByte = reader.readByte()
        val assignmentByte = reader.readByte()

        return configureSwitch(directionByte, assignmentByte, function, *qualifier)
    }

    /**
     * Create a new [Switch] for the given assignment code and add it to the list of switches.
     *
     * @param code current value of the `assignment` byte.
     * @param function [SwitchFunction] of the newly created [Switch]
     * @param qualifier optional qualifier values for the switch.
     * @return newly created [Switch];
     */
    private fun createSwitch(code: Int, function: SwitchFunction, vararg qualifier: Any?): Switch {
        val assignment =
            if (code == 0xFF)
                SwitchAssignment.Unassigned
            else
                getSwitchAssignment(code) ?: SwitchAssignment.Unknown

        // The index is the switch's position in switches. Direction starts at 0 and is replaced by
        // configureSwitch.
        val switch = Switch(assignment, 0, function, switches.size, qualifier.asList())
        switches.add(switch)
        return switch
    }

    /**
     * Only the assignment byte is read. Direction stays 0 and the unassigned or unidirectional
     * rules are not applied.
     */
    protected fun readSwitchRaw(function: SwitchFunction, vararg qualifier: Any?): Switch {
        val assignmentByte = reader.readByte()
        return createSwitch(assignmentByte, function, *qualifier)
    }

    /**
     * Read telemetry data receive time
     */
    protected fun readTelemetryDataTime() {
        readBlockStart()

        val value = reader.readByte()
        // 0xFF marks an unset receive time; the stored time is left unchanged.
        if (value == 0xFF)
            reader.skip(2)
        else {
            model.telemetry?.telemetryDataReceiveTime = value
            readBlockEnd()
        }
    }

    /**
     * Read current display sensor page
     */
    protected fun readSensorPage() {
        readBlockStart()
        model.telemetry?.currentSensorPage = reader.readByte()

        readBlockEnd()
    }

    /**
     * Read the 10 user alarm announcements and the telemetry alarm type.
     */
    protected fun readUserAlarms() {
        // Ten 2-byte announcement codes plus one alarm type byte make 21 bytes.
        val buf = ByteArray(21)

        readBlockStart()
        reader.read(buf)
        // A block filled with 0xFF is unset, so nothing is decoded and the checksum bytes are
        // skipped.
        if (!buf.all { it == 0xFF.toByte() }) {

            val r = BlockReader(buf)
            val alarmTexts = arrayOfNulls<String>(10)
            for (i in 0..9)
                alarmTexts[i] = getAnnouncement(r.readWord())

            model.telemetry?.userAlarmList = alarmTexts.asList()
            val alarmType = r.readByte()
            // Any other alarm type leaves the previous telemetryAlarmType unchanged.
            when (alarmType) {
                0 -> model.telemetry?.telemetryAlarmType = TelemetryAlarmType.Off
                1 -> model.telemetry?.telemetryAlarmType = TelemetryAlarmType.Alt
                2 -> model.telemetry?.telemetryAlarmType = TelemetryAlarmType.User
            }

            readBlockEnd()
        } else
            reader.skip(2)
    }


    protected fun readVoiceLists() {
        readBlockStart()

        // The reads must follow the file's field order exactly, or every later field and the
        // checksum shift.
        model.telemetry?.voiceDelay = reader.readShort()

        model.telemetry?.selectedSensor = SensorType.forCode(reader.readByte())

        model.telemetry?.basicVoiceList = reader.readWord()

        model.telemetry?.generalAirVoiceList = reader.readInt()

        model.telemetry?.electricAirVoiceList = reader.readInt()

        model.telemetry?.varioVoiceList = reader.readInt()

        model.telemetry?.gpsVoiceList = reader.readInt()

        readBlockEnd()
    }


    protected fun readEscVoiceFlag() {
        readBlockStart()

        val escFlag = reader.readUnsignedInt()

        model.escVoiceAnnounceFlag = escFlag

        // An all-ones flag marks the block as unset; the value is still stored, but the checksum
        // is skipped.
        if (escFlag == 0xFFFFFFFFL)
            reader.skip(2)
        else
            readBlockEnd()
    }

    /**
     * Read the trainer modes of the given channels and the trainer settings from current model data
     */
    protected fun setupTrainer(channels: List<Channel>) {
        readBlockStart()
        val trainer: MutableList<Channel> = ArrayList()
        val pupil: MutableList<Channel> = ArrayList()
        channels.forEach {
            // One byte per physical channel: 0 means pupil and 1 means trainer. Any other value
            // aborts decoding.
            when (reader.readByte()) {
                0 -> {
                    it.trainerMode = TrainerMode.Pupil
                    pupil.add(it)
                }
                1 -> {
                    it.trainerMode = TrainerMode.Trainer
                    trainer.add(it)
                }
                else -> throw HoTTException("InvalidTrainerMode")
            }
        }
        model.trainerConfig!!.let {
            it.trainerChannel = trainer
            it.pupilChannel = pupil
            it.isWireless = reader.readFlag()
            it.trainerId = readTransmitterId()
            it.pupilId = readTransmitterId()
        }
        readBlockEnd()
    }

    /**
     * Read the telemetry and receiver blocks, from the voice lists to the vario tone sensor.
     */
    protected fun readTelemetry() {
        // Read Voice Alarms
        readVoiceLists()

        // Read Current Sensor
        readCurrentSensor()

        // Read active Sensor 1..4
        readSensorPage()

        // Read ESC alarm voiceFlag
        readEscVoiceFlag()

        // Read Receiver firmware version
        readReceiverFirmware()

        // Read bind type
        readBindType()

        // Read Vario Tone Sensor
        readVarioToneSensor()
    }

    /**
     * Read the app version, memory version, transmitter id, receiver class and bound flag from the model header.
     */
    protected fun readModelHeader() {
        model.appVersion = reader.readInt()
        model.memoryVersion = reader.readInt()
        reader.skip(0xF4)
        model.transmitterId = readTransmitterId()

        reader.skip(0x5B)
        model.receiverClass = ReceiverClass.forId(reader.readByte())
        // The model counts as bound exactly when the receiver class id is recognised.
        model.isBound = model.receiverClass != null

        reader.skip(0xE9f)
    }

    protected fun readVarioToneSensor() {
        readBlockStart()

        val value = reader.readByte()
        when (value) {
            0 -> model.telemetry?.varioToneSensor = VarioToneSensor.VARIO
            1 -> model.telemetry?.varioToneSensor = VarioToneSensor.GAM
            2 -> model.telemetry?.varioToneSensor = VarioToneSensor.EAM
            3 -> model.telemetry?.varioToneSensor = VarioToneSensor.GPS
            4 -> model.telemetry?.varioToneSensor = VarioToneSensor.AUTO
            else -> model.telemetry?.varioToneSensor = null
        }

        // A null tone sensor, from any code outside 0..4, marks the block as unset.
        if (model.telemetry?.varioToneSensor == null)
            reader.skip(2)
        else
            readBlockEnd()
    }

    /**
     * @return a list of [ModelInfo] objects describing all models available at the given port.
     */
    @Throws(IOException::class)
    abstract fun listModelInfos(port: HoTTSerialPort): List<ModelInfo>

    /**
     * Read the raw data of the model with the given number.
     */
    @Throws(IOException::class)
    abstract fun readModelBytes(port: HoTTSerialPort, modelNumber: Int): ByteArray

    /**
     * Read the raw data of the model described by the given [ModelInfo].
     */
    @Throws(IOException::class)
    abstract fun readModelData(port: HoTTSerialPort, modelInfo: ModelInfo): ByteArray

    /**
     * @return the [ModelInfo] at the given index.
     */
    @Throws(IOException::class)
    fun getModelInfo(port: HoTTSerialPort, index: Int): ModelInfo {
        // Lists every model again on each call; an index out of range throws
        // IndexOutOfBoundsException.
        return listModelInfos(port)[index]
    }

    /**
     * @return the model name read from the given port.
     */
    abstract fun getModelName(port: HoTTSerialPort): String

    /**
     * Get the assignment for the given code.
     */
    abstract fun getSwitchAssignment(code: Int): SwitchAssignment?

    fun getAnnouncement(code: Int): String {
        // This code maps to the empty marker without an announcement lookup.
        if (code == 0x402)
            return EMPTY_MARKER
        return Announcements.getAnnouncement(transmitterType, code)
    }

    /**
     * Start of current block: resets the checksum and remembers the block start position.
     */
    protected fun readBlockStart() {
        // Resetting here makes the checksum cover only the bytes read since this block started.
        reader.resetChecksum()
        blockStart = reader.position()

        if (Util.DEBUG) {
            // Frame 0 is getStackTrace and frame 1 is this method, so frame 2 is the reader method
            // that opened the block; its name labels the block in the log.
            val method = Thread.currentThread().stackTrace[2]
            val name = method.methodName
            logger.log(Level.FINER, "Block \"%s\" start at 0x%04X".format(name, reader.position()))
        }
    }

    /**
     * End of current block (including 16-bit checksum)
     */
    protected fun readBlockEnd() {
        val blockEnd = reader.position()

        // The checksum is taken before the stored word is read, so the 16-bit checksum itself is
        // not part of the sum.
        val calculatedChecksum = reader.checksum()
        val fileChecksum = reader.readWord()

        if (Util.DEBUG) System.out.printf("Block end at 0x%04X, Size: %d, CRC: calculated=0x%04X, file=0x%04X%n", blockEnd, blockEnd - blockStart, calculatedChecksum, fileChecksum)

        if (fileChecksum != calculatedChecksum) {
            val message = Messages.getString("BaseDecoder.InvalidChecksum", blockEnd, calculatedChecksum, fileChecksum, model.modelName, model.transmitterType)

            logger.severe(message)

            // A mismatch is always logged; it aborts decoding with a HoTTException unless
            // IGNORE_CHECKSUM is set.
            if (!IGNORE_CHECKSUM)
                throw HoTTException(message)
        }
    }

    // ================================================================================================================================

    private val logger: Logger
        get() = Logger.getLogger(javaClass.name)

    companion object {

        @JvmStatic
        val EMPTY_MARKER = "--"

        /** Checksum mismatches are only logged while this is set. */
        @JvmStatic
        var IGNORE_CHECKSUM = false

        /**
         * Decode the data of the decoder's reader into [model].
         */
        @JvmStatic
        fun decodeInto(decoder: BlockDecoder, model: BaseModel) {
            decoder.model = model
            decoder.decodeModel()
        }

        // ISO-8859-1 maps each byte to exactly one character.
        @JvmStatic
        val charset: Charset = Charset.forName("ISO-8859-1")

    }
}
