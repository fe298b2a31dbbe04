/*
 * Reads the model list and one model's raw memory from an mx16 transmitter over a serial port,
 * then decodes that memory into the shared winged or helicopter model objects. listModels pulls a
 * 220-byte table of model types, names and receiver classes. readModelData builds an 8192-byte
 * image: transmitter info and RF id in the lower half, the model's 4096 bytes in the upper half.
 * decodeModel walks the image through the reader one block at a time, each block framed by
 * readBlockStart/readBlockEnd. Every step reads or skips a fixed number of bytes for each model
 * type, so the calls must stay in this order for later fields to line up.
 */
package internal

import de.treichels.hott.decoder.HoTTSerialPort
import de.treichels.hott.model.Channel
import de.treichels.hott.model.ChannelMapping
import de.treichels.hott.model.Clock
import de.treichels.hott.model.Control
import de.treichels.hott.model.Curve
import de.treichels.hott.model.CurvePoint
import de.treichels.hott.model.DualRate
import de.treichels.hott.model.DualRateExpo
import de.treichels.hott.model.Expo
import de.treichels.hott.model.HelicopterMixer
import de.treichels.hott.model.HelicopterModel
import de.treichels.hott.model.HelicopterPhase
import de.treichels.hott.model.HelicopterTrim
import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.LinearMixer
import de.treichels.hott.model.Phase
import de.treichels.hott.model.Receiver
import de.treichels.hott.model.SwashplateMix
import de.treichels.hott.model.Switch
import de.treichels.hott.model.SwitchAnnouncement
import de.treichels.hott.model.Telemetry
import de.treichels.hott.model.ThrottleCutOf
import de.treichels.hott.model.ThrottleSettings
import de.treichels.hott.model.TrainerConfig
import de.treichels.hott.model.WingedMixer
import de.treichels.hott.model.WingedModel
import de.treichels.hott.model.WingedPhase
import de.treichels.hott.model.WingedTrim
import de.treichels.hott.model.enums.AileronFlapType
import de.treichels.hott.model.enums.ClockMode
import de.treichels.hott.model.enums.ClockType
import de.treichels.hott.model.enums.CurveType
import de.treichels.hott.model.enums.Function
import de.treichels.hott.model.enums.MixerInputType
import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.MotorOnC1Type
import de.treichels.hott.model.enums.PhaseType
import de.treichels.hott.model.enums.ReceiverClass
import de.treichels.hott.model.enums.SwitchAssignment
import de.treichels.hott.model.enums.SwitchFunction
import de.treichels.hott.model.enums.TailType
import de.treichels.hott.model.enums.TransmitterType
import de.treichels.hott.model.serial.ModelInfo

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Serial port communication and model deserialization for mx16 transmitters.
 */
class Mx16ModelDecoder : BlockDecoder() {
    override val transmitterType: TransmitterType = TransmitterType.mx16
    /**
     * Start address of the model info table: 20 type bytes, then 20 fixed-width names, then 20
     * receiver class bytes.
     */
    private val modelInfoAddress = 0x202c
    /**
     * Each model name takes exactly 9 bytes in the table, padded rather than terminated.
     */
    private val modelNameLength = 9
    /**
     * Size of the image readModelData returns; the 4096 model bytes fill its upper half exactly.
     */
    override val memorySize = 0x2000
    /**
     * Number of model slots; it sets both the length of the list and every offset in the info
     * table.
     */
    val modelCount = 20

    override fun listModels(port: HoTTSerialPort): List<ModelInfo> {
        // 20 type bytes + 20 * 9 name bytes + 20 receiver bytes = 220 bytes, read in a single
        // request.
        val size = modelCount + modelCount * modelNameLength + modelCount
        val byteArrayOutputStream = ByteArrayOutputStream(size)
        port.readMemory(modelInfoAddress, size, byteArrayOutputStream)
        val modelInfos = byteArrayOutputStream.toByteArray()
        return List(modelCount) {
            // Slot 3's name starts at 20 + 3 * 9 = 47; the trim drops padding spaces and any
            // control characters at both ends.
            val name = String(
                modelInfos, modelCount + it * modelNameLength, modelNameLength, charset
            ).trim { c -> c <= ' ' }
            // Only type bytes 0 and 1 are recognised; any other value, such as an empty 0xFF slot,
            // gives Unknown.
            val modelType = when (modelInfos[it]) {
                0x00.toByte() -> ModelType.Helicopter
                0x01.toByte() -> ModelType.Winged
                else -> ModelType.Unknown
            }
            // The receiver class byte for slot n sits at 20 + 180 + n, so slot 3 uses byte 203.
            ModelInfo(
                it, name, null, modelType, transmitterType,
                ReceiverClass.forId(modelInfos[modelCount + modelCount * modelNameLength + it])
            )
        }
    }

    /**
     * The list returned here is the same list listModels builds.
     */
    override fun listModelInfos(port: HoTTSerialPort): List<ModelInfo> {
        return listModels(port)
    }

    /**
     * Re-reads the whole info table to find the slot; a modelNumber outside 0..19 throws
     * IndexOutOfBoundsException from the list lookup.
     */
    override fun readModelBytes(port: HoTTSerialPort, modelNumber: Int): ByteArray {
        val modelInfo = listModels(port)[modelNumber]
        return readModelData(port, modelInfo)
    }

    /**
     * The image carries transmitter data together with the model's raw bytes, so decodeModel can
     * read both through one buffer.
     */
    override fun readModelData(port: HoTTSerialPort, modelInfo: ModelInfo): ByteArray {
        // initialize array with 0xFF
        val bytes = ByteArray(memorySize)
        // Every byte that is not written below reads back as 0xFF.
        bytes.fill(0xFF.toByte())

        // initialize byte buffer for easy access
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)

        // set tx-info
        val txInfo = port.txInfo
        // Little-endian ints at offsets 0, 4 and 8: product code, application version, memory
        // version.
        buffer.putInt(txInfo.transmitterType.productCode)
        buffer.putInt(txInfo.appVersion)
        buffer.putInt(txInfo.memoryVersion)

        // set rf-id
        buffer.position(0x100)
        // The RF id takes 8 bytes, from 0x100 to 0x107.
        buffer.putLong(txInfo.rfId)

        // set receiver class
        buffer.position(0x160)
        // One byte at 0x160; 0xFF stands for a model with no receiver class.
        buffer.put(
            if (modelInfo.receiverClass != null) modelInfo.receiverClass.id.toByte() else 0xFF.toByte()
        )

        // read model data as byte array using hoTT channel
        val modelData = ByteArrayOutputStream(4096)
        // Model slots are 4096 bytes apart from 0x3000, so model 2 is read from 0x3000 + 0x2000 =
        // 0x5000.
        port.readMemory(0x3000 + 4096 * modelInfo.modelNumber, 4096, modelData)

        // Copies into bytes 4096..8191; a stream holding fewer than 4096 bytes makes arraycopy
        // throw IndexOutOfBoundsException.
        System.arraycopy(modelData.toByteArray(), 0, bytes, 4096, 4096)
        return bytes
    }

    override fun getModelName(port: HoTTSerialPort): String {
        return ""
    }

    /**
     * Codes 9 to 15 map to Unassigned; a code above 24 throws ArrayIndexOutOfBoundsException.
     */
    override fun getSwitchAssignment(code: Int): SwitchAssignment = switchAssignments[code]

    /**
     * Create a Curve from current model data with the specified CurveType
     *
     * @param curveType the type of the curve (PITCH or TAIL)
     * @return the completed model Curve
     */
    private fun createCurve(curveType: CurveType): Curve {
        // Five enable flags come first, then five signed values; default positions from (index -
        // 2) * 50 are -100, -50, 0, 50, 100.
        val points = List(5) { CurvePoint(reader.readFlag(), it, (it - 2) * 50) }
        points.forEach { it.value = reader.readSignedByte() }
        val curve = Curve(points, type = curveType)
        // The end points are enabled whatever their stored flags say, so the curve always keeps
        // both end points.
        curve.point!![0].enabled = true
        curve.point!![4].enabled = true
        return curve
    }

    /**
     * Create a Curve from current model data with CurveType Throttle
     *
     * @return the completed throttle curve
     */
    private fun createThrottleCurve(curveType: CurveType): Curve {
        val curve = Curve(type = curveType)
        // Throttle positions run 0, 25, 50, 75, 100, unlike the centred pitch and tail curves.
        val points = List(5) { CurvePoint(reader.readFlag(), it, it * 25) }
        curve.point = points
        // Maps stored -100..100 onto 0..100: -100 becomes 0, 0 becomes 50, 37 becomes round(68.5)
        // = 69.
        curve.point!!.forEach { it.value = Math.round((reader.readSignedByte() + 100) / 2.0).toInt() }
        curve.point!![0].enabled = true
        curve.point!![4].enabled = true
        return curve
    }

    /**
     * Opens the global settings block here; setupSwitchesAndReceiver closes it after the last
     * global byte.
     */
    override fun decodeModel() {
        // Read model header
        readModelHeader()

        // Read global settings
        readBlockStart()

        // TimeInterval
        val clock = Clock(type = ClockType.TOP)
        // Minutes are read as a signed byte, seconds as an unsigned byte.
        clock.minutes = reader.readSignedByte()
        clock.seconds = reader.readByte()
        clock.mode = if (clock.value == 0) ClockMode.Timer else ClockMode.CountDown // a zero value runs as timer
        model.clock = listOf(clock)

        // Setup channels
        setupChannels()
        // These three bytes (swashplate type, rotor direction, minimum pitch) only mean something
        // for helicopters; the other types skip each of them to keep the offsets aligned.
        if (model.modelType == ModelType.Helicopter) {
            (model as HelicopterModel).swashplateType = ModelDecoder.getSwashplateTypes()[reader.readByte()]
        } else {
            reader.skip(1)
        }
        if (model.modelType == ModelType.Helicopter) {
            (model as HelicopterModel).rotorDirection = ModelDecoder.getRotorDirections()[reader.readByte()]
        } else {
            reader.skip(1)
        }
        if (model.modelType == ModelType.Helicopter) {
            (model as HelicopterModel).pitchMin = ModelDecoder.getPitchMinValues()[reader.readByte()]
        } else {
            reader.skip(1)
        }

        // Create 5 phases, the first one is global
        val phases = ArrayList<Phase>(5)
        // Phase numbers run -1 to 3, so the global phase is -1 and the first flying phase is 0.
        for (i in 0..4) {
            val phase = if (model.modelType == ModelType.Helicopter) HelicopterPhase() else WingedPhase()
            phase.number = i - 1
            phases.add(phase)
        }
        model.phase = phases
        model.phase!![0].phaseType = PhaseType.Global
        model.phase!![0].phaseName = PhaseType.Global.toString()
        model.phase!![1].phaseType = PhaseType.Normal
        model.phase!![1].phaseName = PhaseType.Normal.toString()
        // Reads or skips two bytes here, so it must stay between the pitch byte and the motor
        // byte.
        setupHelicopterPhases()
        // Winged models use two bytes, motor type and tail type; channel indices are zero-based,
        // so index 0 is channel 1.
        if (model.modelType == ModelType.Winged) {
            (model as WingedModel).motorOnC1Type = ModelDecoder.getMotorOnC1Types()[reader.readByte()]
            when ((model as WingedModel).motorOnC1Type) {
                // Only electric or glow motors make channel 1 the throttle; other motor types
                // leave it unchanged.
                MotorOnC1Type.Electric, MotorOnC1Type.Glow -> model.channel!![0].function = Function.Throttle
                else -> {}
            }
            (model as WingedModel).tailType = ModelDecoder.getTailTypes()[reader.readByte()]
            when ((model as WingedModel).tailType) {
                TailType.VTail -> {
                    model.channel!![1].function = Function.Aileron
                    model.channel!![2].function = Function.VTail
                    model.channel!![3].function = Function.VTail
                }

                TailType.Delta -> {
                    model.channel!![1].function = Function.Delta
                    model.channel!![2].function = Function.Delta
                    model.channel!![3].function = Function.Rudder
                }

                // A double tail also gives channel 8 (index 7) an elevator function.
                TailType.Double -> {
                    model.channel!![7].function = Function.Elevator
                    model.channel!![1].function = Function.Aileron
                    model.channel!![2].function = Function.Elevator
                    model.channel!![3].function = Function.Rudder
                }

                TailType.Single -> {
                    model.channel!![1].function = Function.Aileron
                    model.channel!![2].function = Function.Elevator
                    model.channel!![3].function = Function.Rudder
                }

                else -> {}
            }
        } else {
            reader.skip(2)
        }
        // TwoAilTwoFlap, and any other value, falls into the else branch and changes no channel
        // functions.
        if (model.modelType == ModelType.Winged) {
            (model as WingedModel).aileronFlapType = aileronFlapTypes[reader.readByte()]
            when ((model as WingedModel).aileronFlapType) {
                AileronFlapType.OneAil -> {
                    model.channel!![6].function = Function.Flap
                    model.channel!![5].function = Function.Flap
                    model.channel!![4].function = Function.Aileron
                }

                AileronFlapType.OneAilOneFlap -> {
                    model.channel!![5].function = Function.Flap
                    model.channel!![4].function = Function.Aileron
                }

                AileronFlapType.TwoAil -> model.channel!![4].function = Function.Aileron
                AileronFlapType.TwoAilOneFlap -> model.channel!![5].function = Function.Flap
                else -> {}
            }
        } else {
            reader.skip(1)
        }

        // Receiver and switches
        setupSwitchesAndReceiver()
        // Runs last so that every switch collected by the readSwitch calls is attached to the
        // model.
        assignSwitches()
    }

    /**
     * Reads the rest of the global block (three winged phase bytes, stick mode, cut-off, channel 8
     * delay) and then the remaining blocks in their stored order.
     */
    private fun setupSwitchesAndReceiver() {
        // Phases
        setupWingedPhases()

        // Receiver
        val receiver = model.receiver!![0]
        // Telemetry and bound state on the single receiver both copy the model's bound flag.
        receiver.rfid = readTransmitterId()
        receiver.isTelemetry = model.isBound
        receiver.isBound = model.isBound

        // Stick mode
        model.stickMode = ModelDecoder.getStickModes()[reader.readByte() - 1]

        // Throttle cut-off
        model.throttleSettings = ThrottleSettings(
            ThrottleCutOf(reader.readSignedByte(), threshold = Math.round(reader.readSignedByte() / 8.0).toInt())
        )
        // Channel 8 delay is one flag byte for winged models; helicopters skip that byte.
        if (model.modelType == ModelType.Winged) {
            (model as WingedModel).channel8Delay = reader.readFlag()
        } else {
            reader.skip(1)
        }

        // End of global settings
        readBlockEnd()

        // Controls
        setupControls()

        // Dual Rates
        setupDualRates()

        // Free Mixers
        setupFreeMixers()

        // Winged Mixers
        readBlockStart()
        // Twelve mixers are read in this fixed order: two unsigned differential bytes, then ten
        // signed values. assignMixerSwitch later finds them by function and inputs.
        if (model.modelType == ModelType.Winged) {
            (model.phase!![0] as WingedPhase).wingMixer = listOf(
                WingedMixer(SwitchFunction.Diff, listOf(Function.Aileron), offsetPercents = listOf(reader.readByte())),
                WingedMixer(SwitchFunction.Diff, listOf(Function.Flap), offsetPercents = listOf(reader.readByte())),
                WingedMixer(
                    SwitchFunction.Mixer, listOf(Function.Aileron, Function.Rudder), offsetPercents = listOf(
                        reader.readSignedByte()
                    )
                ),
                WingedMixer(
                    SwitchFunction.Mixer, listOf(Function.Aileron, Function.Flap), offsetPercents = listOf(
                        reader.readSignedByte()
                    )
                ),
                WingedMixer(
                    SwitchFunction.Mixer, listOf(Function.Brake, Function.Elevator), offsetPercents = listOf(
                        reader.readSignedByte()
                    )
                ),
                WingedMixer(
                    SwitchFunction.Mixer, listOf(Function.Brake, Function.Flap), offsetPercents = listOf(
                        reader.readSignedByte()
                    )
                ),
                WingedMixer(
                    SwitchFunction.Mixer, listOf(Function.Brake, Function.Aileron), offsetPercents = listOf(
                        reader.readSignedByte()
                    )
                ),
                WingedMixer(
                    SwitchFunction.Mixer, listOf(Function.Elevator, Function.Flap), offsetPercents = listOf(
                        reader.readSignedByte()
                    )
                ),
                WingedMixer(
                    SwitchFunction.Mixer, listOf(Function.Elevator, Function.Aileron), offsetPercents = listOf(
                        reader.readSignedByte()
                    )
                ),
                WingedMixer(
                    SwitchFunction.Mixer, listOf(Function.Flap, Function.Elevator), offsetPercents = listOf(
                        reader.readSignedByte()
                    )
                ),
                WingedMixer(SwitchFunction.Mixer, listOf(Function.Flap, Function.Aileron), offsetPercents = listOf(reader.readSignedByte())),
                WingedMixer(SwitchFunction.Diff, listOf(Function.Reduction), offsetPercents = listOf(reader.readSignedByte())),
            )
            // the block holds 22 bytes for both model types; the last 10 are not decoded
            reader.skip(10)
        } else {
            // Helicopters skip the whole 22-byte winged mixer block.
            reader.skip(22)
        }
        readBlockEnd()

        // Helicopter Mixers
        setupHelicopterMixers()

        // Channel Travel
        setupChannelTravel()

        // Winged model Trims
        setupWingedTrims()

        // Swashplate mix
        readBlockStart()
        // Three unsigned bytes give the pitch, roll and nick swashplate mix; other types skip
        // them.
        if (model.modelType == ModelType.Helicopter) {
            (model as HelicopterModel).swashplateMix = SwashplateMix().apply {
                pitchMix = reader.readByte()
                rollMix = reader.readByte()
                nickMix = reader.readByte()
            }
        } else {
            reader.skip(3)
        }
        readBlockEnd()

        // Trims
        setupTrims()

        // Switches
        setupSwitches()

        // Fail Safe
        setupFailSafe()

        // Trainer
        setupTrainer(model.channel!!.filter { !it.isVirtual })

        // Telemetry and receiver
        readTelemetry()

        // Switch Announcements
        buildSwitchAnnouncements()

        // TelemetryDataTime
        readTelemetryDataTime()

        // User Alarms
        readUserAlarms()
    }

    /**
     * Called after the last readSwitch call, so the list is complete when it is attached.
     */
    private fun assignSwitches() {
        // Assign switches to the model
        model.switch = switches
    }

    /**
     * Read switch announcements from current model data
     */
    private fun buildSwitchAnnouncements() {
        // Read Switch announcements
        readBlockStart()
        // 30 bytes: five switch number/value pairs (10 bytes) followed by two rows of five 16-bit
        // announcement codes (20 bytes).
        val switchValues = ByteArray(30)
        reader.readInto(switchValues)

        // No announcement data if all bytes are 0xFF
        if (switchValues.all { it == 0xFF.toByte() }) {
            // Returns before any parsing, so switchAnnouncements keeps whatever value it already
            // had.
            reader.skip(2)
            return
        }
        // Parses the copied bytes with a separate reader, so the main reader stays where readInto
        // left it.
        val switchReader = BlockReader(switchValues)

        // Get Switch number/value pairs
        val announcementSwitches: Array<Switch?> = arrayOfNulls(5)
        announcementSwitches.indices.forEach {
            // Announcement switches are numbered from 1, so the first pair becomes announcement 1.
            announcementSwitches[it] =
                configureSwitch(switchReader.readUnsignedByte(), switchReader.readUnsignedByte(), SwitchFunction.Announcement, it + 1)
        }

        // Get announcement code pairs
        val announcements: Array<Array<String?>?> = arrayOfNulls(2)
        for (i in announcements.indices) {
            announcements[i] = arrayOfNulls(5)
            for (j in announcements[i]!!.indices) {
                // Row 0 takes the first five codes and row 1 the next five; announcement i then
                // pairs codes [0][i] and [1][i].
                announcements[i]!![j] = getAnnouncement(switchReader.readShort())
            }
        }

        // Build switchAnnouncements
        model.switchAnnouncements = List(announcementSwitches.size) { i ->
            SwitchAnnouncement(
                switch = announcementSwitches[i],
                announcements = List(announcements.size) { announcements[it]!![i] }
            )
        }
        readBlockEnd()
    }

    /**
     * Read control travel limits from current model data
     */
    private fun setupControls() {
        // Ten bytes: five low travels, then five high travels.
        readBlockStart()
        val phase = model.phase!![0]
        // The five controls get virtual numbers 4 to 8 and are stored only on the global phase.
        val controls = List(5) { Control(virtualNumber = it + 4) }
        controls.forEach { it.travelLow = reader.readUnsignedByte() }
        controls.forEach { it.travelHigh = reader.readUnsignedByte() }
        phase.control = controls
        readBlockEnd()
    }

    /**
     * Read Dual Rate and Expo data from current model data
     */
    private fun setupDualRates() {
        readBlockStart()

        // Create dual rates
        model.phase!!.forEach {
            // Every phase gets three entries, mapped to aileron/elevator/rudder on winged models
            // and roll/nick/tail rotor otherwise.
            it.dualRateExpo = List(3) {
                val function = if (model.modelType == ModelType.Winged) {
                    when (it) {
                        0 -> Function.Aileron
                        1 -> Function.Elevator
                        2 -> Function.Rudder
                        else -> Function.Unknown
                    }
                } else {
                    when (it) {
                        0 -> Function.Roll
                        1 -> Function.Nick
                        2 -> Function.TailRotor
                        else -> Function.Unknown
                    }
                }
                DualRateExpo(DualRate(function), Expo(function))
            }

            // Set dual rate and expo values for all phases except Global
            if (it.phaseType != PhaseType.Global) {
                // Each non-global phase reads 12 bytes: three dual-rate pairs, then three expo
                // pairs; with four such phases that makes 48 bytes.
                it.dualRateExpo!!.forEach { item -> item.dualRate!!.values = listOf(reader.readByte(), reader.readByte()) }
                it.dualRateExpo!!.forEach { item -> item.expo!!.values = listOf(reader.readByte(), reader.readByte()) }
            }
        }
        readBlockEnd()
    }

    /**
     * Read failsafe data from current model data
     */
    private fun setupFailSafe() {
        // Eight mode bytes for the real channels, eight 16-bit positions, two skipped bytes, a
        // delay byte and a check flag.
        readBlockStart()

        // Fail safe modes
        model.channel!!.filter { !it.isVirtual }.forEach {
            it.failSafeMode = ModelDecoder.getFailSafeModes()[reader.readByte()]
        }
        model.channel!!.filter { !it.isVirtual }
            .forEach { it.failSafePosition = (reader.readShort() - 3000) / 8.0 }
        reader.skip(2)

        // Other data
        model.failSafeDelay = (reader.readByte() + 1) * 0.25
        model.failSafeSettingCheck = reader.readFlag()
        readBlockEnd()
    }

    /**
     * Read free mixer settings from current model data
     */
    private fun setupFreeMixers() {
        readBlockStart()
        // Three mixers of seven bytes each; channel bytes index the 10-entry channel list, so 8
        // and 9 select virtual channels and 10 or more throws.
        model.freeMixer = List(3) {
            LinearMixer().apply {
                number = it
                inputType = mixerInputTypes[reader.readByte()]
                fromChannel = model.channel!![reader.readByte()]
                toChannel = model.channel!![reader.readByte()]
                reader.skip(1)
                travelLow = reader.readSignedByte()
                travelHigh = reader.readSignedByte()
                offset = reader.readSignedByte()
            }
        }
        readBlockEnd()
    }

    /**
     * Read helicopter phase types from current model data
     */
    private fun setupHelicopterPhases() {
        if (model.modelType == ModelType.Helicopter) {
            // Only phases 2 and 3 take a stored type; phase 4 is always Autorotation for
            // helicopters.
            val helicopterPhases = List(2) { model.phase!![it + 2] as HelicopterPhase }
            helicopterPhases.forEach {
                it.phaseType = helicopterPhaseTypes[reader.readByte()]
                it.phaseName = it.phaseType.toString()
            }

            // Phase 4: Autorotate
            model.phase!![4].phaseType = PhaseType.Autorotation
            model.phase!![4].phaseName = PhaseType.Autorotation.toString()
        } else {
            reader.skip(2)
        }
    }

    /**
     * Read helicopter mixer curves from current model data
     */
    private fun setupHelicopterMixers() {
        readBlockStart()
        if (model.modelType == ModelType.Helicopter) {
            // Phases 1 to 4 each use 33 bytes (three 10-byte curves, gyro, channel 8, swashplate
            // limit), 132 bytes in all, which matches the winged skip.
            List(4) { model.phase!![it + 1] as HelicopterPhase }.forEach { phase ->
                val helicopterMixer = HelicopterMixer()
                phase.helicopterMixer = helicopterMixer
                helicopterMixer.pitchCurve = createCurve(CurveType.Pitch)
                helicopterMixer.throttleCurve = createThrottleCurve(CurveType.Throttle)
                helicopterMixer.tailCurve = createCurve(CurveType.Tail)
                phase.gyroGain = reader.readByte()
                phase.channel8Value = reader.readByte()
                helicopterMixer.swashplateLimit = reader.readUnsignedByte()
            }
        } else {
            // helicopter mixers not present on a winged model
            reader.skip(44 * 3)
        }
        readBlockEnd()
    }

    /**
     * Create control channels, channel mapping and receiver
     */
    private fun setupChannels() {
        // Channel map
        model.channelMapping = List(8) { ChannelMapping(reader.readByte(), it) }

        // Create Channels
        model.channel = List(10) { Channel(number = it, isVirtual = it >= 8) }

        // Create Receiver
        model.receiver = listOf(Receiver())
    }

    /**
     * Read channel travel and reverse data from current model data
     */
    private fun setupChannelTravel() {
        // Four passes over the eight real channels: reverse flags, centres, low travels, high
        // travels, 32 bytes in all.
        readBlockStart()
        model.channel!!.filter { !it.isVirtual }.forEach { it.reverse = reader.readFlag() }
        model.channel!!.filter { !it.isVirtual }.forEach { it.center = reader.readByte() }
        model.channel!!.filter { !it.isVirtual }.forEach { it.travelLow = reader.readUnsignedByte() }
        model.channel!!.filter { !it.isVirtual }.forEach { it.travelHigh = reader.readUnsignedByte() }
        readBlockEnd()
    }

    /**
     * Read model trims from current model data
     */
    private fun setupTrims() {
        // Three bytes for each of the four non-global phases, then throttle trim and last idle
        // position, 14 bytes in all.
        readBlockStart()
        model.phase!!.filter { it.phaseType != PhaseType.Global }.forEach { phase ->
            when (model.modelType) {
                ModelType.Winged -> {
                    // Writes into the trim object setupWingedTrims created earlier, so that step
                    // must run first.
                    val wingTrim = (phase as WingedPhase).wingTrim
                    wingTrim.elevatorStickTrim = reader.readByte()
                    wingTrim.rudderStickTrim = reader.readByte()
                    wingTrim.aileronStickTrim = reader.readByte()
                }

                ModelType.Helicopter -> {
                    val helicopterTrim = HelicopterTrim()
                    (phase as HelicopterPhase).helicopterTrim = helicopterTrim
                    helicopterTrim.nickStickTrim = reader.readByte()
                    helicopterTrim.tailStickTrim = reader.readByte()
                    helicopterTrim.rollStickTrim = reader.readByte()
                }

                else -> reader.skip(3)
            }
        }
        model.throttleSettings!!.throttleTrim = reader.readByte()
        model.throttleSettings!!.throttleLastIdlePosition = reader.readByte()
        readBlockEnd()
    }

    /**
     * Read model switch assignments from current model data
     */
    private fun setupSwitches() {
        // Switches are read in a fixed sequence, and each one is stored on the object it controls.
        readBlockStart()

        // Telemetry and Telemetry menus
        model.telemetry = Telemetry()
        model.telemetry!!.voiceRepeat = readSwitch(SwitchFunction.VoiceRepeat)
        model.telemetry!!.voiceTrigger = readSwitch(SwitchFunction.VoiceTrigger)

        // Time interval
        model.clock!![0].switch = readSwitch(SwitchFunction.Clock)

        // Other phases
        model.phase!![2].phaseSwitch = readSwitch(SwitchFunction.Phase, 2)
        model.phase!![3].phaseSwitch = readSwitch(SwitchFunction.Phase, 3)
        // A model type other than Winged or Helicopter stops decoding here with a HoTTException.
        when (model.modelType) {
            ModelType.Winged -> model.phase!![4].phaseSwitch = readSwitch(SwitchFunction.Phase, 4)
            ModelType.Helicopter -> model.phase!![4].phaseSwitch = readSwitch(SwitchFunction.Autorotation)
            else -> throw HoTTException("InvalidModelType", model.modelType)
        }

        // Throttle CutOff
        model.throttleSettings!!.throttleCutOf.switch = readSwitch(SwitchFunction.CutOff)

        // Trainer
        model.trainerConfig = TrainerConfig()
        model.trainerConfig!!.trainerSwitch = readSwitch(SwitchFunction.Trainer)

        // Dual Rate & Expo switches
        val global = model.phase!![0]
        // One switch controls both the dual rate and the expo of each of the three global-phase
        // functions.
        for (i in 0..2) {
            val dualRate = global.dualRateExpo!![i].dualRate
            val expo = global.dualRateExpo!![i].expo
            val switch = readSwitch(SwitchFunction.Dr_Expo, dualRate!!.function!!)
            dualRate.switch = switch
            expo!!.switch = switch
        }

        // Winged model mixer switches
        assignMixerSwitch(SwitchFunction.Diff, Function.Aileron)
        assignMixerSwitch(SwitchFunction.Diff, Function.Flap)
        assignMixerSwitch(SwitchFunction.Mixer, Function.Aileron, Function.Rudder)
        assignMixerSwitch(SwitchFunction.Mixer, Function.Aileron, Function.Flap)
        assignMixerSwitch(SwitchFunction.Mixer, Function.Brake, Function.Elevator)
        assignMixerSwitch(SwitchFunction.Mixer, Function.Brake, Function.Flap)
        assignMixerSwitch(SwitchFunction.Mixer, Function.Brake, Function.Aileron)
        assignMixerSwitch(SwitchFunction.Mixer, Function.Elevator, Function.Flap)
        assignMixerSwitch(SwitchFunction.Mixer, Function.Elevator, Function.Aileron)
        assignMixerSwitch(SwitchFunction.Mixer, Function.Flap, Function.Elevator)
        assignMixerSwitch(SwitchFunction.Mixer, Function.Flap, Function.Aileron)

        // Free mixer switches
        model.freeMixer!![0].switch = readSwitch(SwitchFunction.Mixer, 1)
        model.freeMixer!![1].switch = readSwitch(SwitchFunction.Mixer, 2)
        model.freeMixer!![2].switch = readSwitch(SwitchFunction.Mixer, 3)
        // Controls 0 to 3 take input switches numbered 5 to 8; control 4 takes the throttle limit
        // switch.
        model.phase!![0].control!![0].inputControl = readSwitch(SwitchFunction.InputControl, 5)
        model.phase!![0].control!![1].inputControl = readSwitch(SwitchFunction.InputControl, 6)
        model.phase!![0].control!![2].inputControl = readSwitch(SwitchFunction.InputControl, 7)
        model.phase!![0].control!![3].inputControl = readSwitch(SwitchFunction.InputControl, 8)
        model.phase!![0].control!![4].inputControl = readSwitch(SwitchFunction.ThrottleLimit)
        // Only memory version 1001 stores a vario tone switch; other versions skip two bytes in
        // its place.
        if (model.memoryVersion == 1001) {
            model.telemetry!!.varioTone = readSwitch(SwitchFunction.VarioTone)
        } else {
            reader.skip(2)
        }
        readBlockEnd()
    }

    /**
     * A mixer matches when its function equals the given one and its inputs list equals the vararg
     * values in order, so Aileron then Rudder does not match Rudder then Aileron.
     */
    private fun assignMixerSwitch(function: SwitchFunction, vararg values: Any) {
        val switch = readSwitch(function, *values)
        if (model.modelType == ModelType.Winged) {
            (model.phase!![0] as WingedPhase).wingMixer
                .filter { it.function == function && it.inputs == values.asList() }.forEach { it.switch = switch }
        }
    }

    /**
     * Read winged model phases from current model data
     */
    private fun setupWingedPhases() {
        if (model.modelType == ModelType.Winged) {
            // Phases 2 to 4 each take a type byte; helicopters skip three bytes.
            val phases = List(3) { model.phase!![it + 2] }
            phases.forEach {
                it.phaseType = wingedPhaseTypes[reader.readByte()]
                it.phaseName = it.phaseType.toString()
            }
        } else {
            reader.skip(3)
        }
    }

    /**
     * Read winged model trims from current model data
     */
    private fun setupWingedTrims() {
        readBlockStart()
        if (model.modelType == ModelType.Winged) {
            // Four non-global phases at four bytes each (flap, aileron, elevator and one skipped
            // byte) make the 16 bytes helicopters skip.
            model.phase!!.filter { it.phaseType != PhaseType.Global }.forEach {
                (it as WingedPhase).wingTrim = WingedTrim().apply {
                    flapPhaseTrim = listOf(reader.readByte())
                    aileronPhaseTrim = listOf(reader.readByte())
                    elevatorPhaseTrim = reader.readByte()
                }
                reader.skip(1)
            }
        } else {
            reader.skip(16)
        }
        readBlockEnd()
    }

    companion object {
        /**
         * Phase type bytes 0 to 7 index this table; a larger byte throws.
         */
        val wingedPhaseTypes = arrayOf(
            PhaseType.Takeoff,
            PhaseType.Thermal,
            PhaseType.Distance,
            PhaseType.Speed,
            PhaseType.Acro,
            PhaseType.Landing,
            PhaseType.AirTow,
            PhaseType.Test
        )

        /**
         * Byte 4 gives TwoAilTwoFlap, which the channel assignment in decodeModel leaves
         * unchanged.
         */
        val aileronFlapTypes = arrayOf(
            AileronFlapType.OneAil,
            AileronFlapType.OneAilOneFlap,
            AileronFlapType.TwoAil,
            AileronFlapType.TwoAilOneFlap,
            AileronFlapType.TwoAilTwoFlap
        )

        /**
         * Codes 0 to 8 give SW1 to SW9, 16 to 20 give GB6 to GB10 and 21 to 24 give G1 to G4;
         * codes 9 to 15 are Unassigned.
         */
        val switchAssignments = arrayOf(
            SwitchAssignment.SW1,
            SwitchAssignment.SW2,
            SwitchAssignment.SW3,
            SwitchAssignment.SW4,
            SwitchAssignment.SW5,
            SwitchAssignment.SW6,
            SwitchAssignment.SW7,
            SwitchAssignment.SW8,
            SwitchAssignment.SW9,
            SwitchAssignment.Unassigned,
            SwitchAssignment.Unassigned,
            SwitchAssignment.Unassigned,
            SwitchAssignment.Unassigned,
            SwitchAssignment.Unassigned,
            SwitchAssignment.Unassigned,
            SwitchAssignment.Unassigned,
            SwitchAssignment.GB6,
            SwitchAssignment.GB7,
            SwitchAssignment.GB8,
            SwitchAssignment.GB9,
            SwitchAssignment.GB10,
            SwitchAssignment.G1,
            SwitchAssignment.G2,
            SwitchAssignment.G3,
            SwitchAssignment.G4
        )

        /**
         * Byte 0 gives a normal input and byte 1 a trim input; any other byte throws.
         */
        val mixerInputTypes = arrayOf(MixerInputType.Normal, MixerInputType.Trim)

        /**
         * Helicopter phase bytes 0 to 4 index this table, used for phases 2 and 3.
         */
        val helicopterPhaseTypes = arrayOf(
            PhaseType.Hover,
            PhaseType.Acro,
            PhaseType.Acro_3D,
            PhaseType.Speed,
            PhaseType.Test
        )
    }
}
