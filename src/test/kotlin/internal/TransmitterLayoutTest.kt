/*
 * Decodes one image per transmitter layout from a table, then checks curve points, phase codes and
 * a corrupt block for single layouts. Each row names a layout and a model type; the test builds an
 * image with mcFile, writes it with the prefix the loader reads ("a" winged, "h" helicopter) and
 * compares the decoded model's sizes and phase data with the row. The layout object builds the
 * image and also supplies the channel and trainer channel counts used in the checks.
 */
package internal

import de.treichels.hott.model.HelicopterPhase
import de.treichels.hott.model.HoTTException
import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.PhaseType
import de.treichels.hott.model.enums.SwitchAssignment
import de.treichels.hott.model.enums.TransmitterType
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class TransmitterLayoutTest {
    @TempDir
    lateinit var dir: File

    /**
     * These short aliases keep each table row on one line.
     */
    private val winged = ModelType.Winged
    private val heli = ModelType.Helicopter

    @Test
    fun `decodes the files of each layout and keeps what the transmitter holds`() {
        // layout, model type, switch code of phase 1, then: transmitter, channels, phases, receivers, control and
        // logical switches, phase 1 type and switch, last phase type, helicopter curve points
        val rows = listOf(
            listOf(TransmitterLayout(), winged, 16, TransmitterType.mc32, 16, 8, 4, 8, 8, PhaseType.Unused, SwitchAssignment.SW17, PhaseType.Distance2, null),
            listOf(TransmitterLayout(), heli, 16, TransmitterType.mc32, 16, 8, 4, 8, 8, PhaseType.Unused, SwitchAssignment.SW17, PhaseType.Autorotation, 8),
            listOf(Mc20Layout(), winged, 16, TransmitterType.mc20, 12, 7, 2, 4, 8, PhaseType.Takeoff, SwitchAssignment.GB1, PhaseType.Distance2, null),
            listOf(Mc20Layout(), heli, 16, TransmitterType.mc20, 12, 7, 2, 4, 8, PhaseType.Takeoff, SwitchAssignment.GB1, PhaseType.Autorotation, 6),
            listOf(Mc16Layout(), winged, 16, TransmitterType.mc16, 12, 7, 2, 4, 0, PhaseType.Takeoff, SwitchAssignment.GB1, PhaseType.Distance2, null),
            listOf(Mc26Layout(), winged, 90, TransmitterType.mc26, 15, 8, 2, 8, 8, PhaseType.Unused, SwitchAssignment.SW20, PhaseType.Distance2, null),
            listOf(Mc28Layout(), heli, 90, TransmitterType.mc28, 15, 8, 2, 8, 8, PhaseType.Unused, SwitchAssignment.SW20, PhaseType.Autorotation, 6),
            listOf(Mx20Decoder(), winged, 16, TransmitterType.mx20, 12, 7, 2, 4, 0, PhaseType.Takeoff, SwitchAssignment.GB9, PhaseType.Distance2, null),
            listOf(Mx12Layout(), winged, 16, TransmitterType.mx12, 16, 8, 4, 8, 8, PhaseType.Unused, SwitchAssignment.SW17, PhaseType.Distance2, null)
        )
        // All rows write the same temp file name for their type, so each row overwrites the
        // previous file before it is loaded.
        rows.forEach { row ->
            val layout = row[0] as TransmitterLayout
            val type = row[1] as ModelType
            val prefix = if (type == winged) "a" else "h"
            // row[2] becomes the only entry of the switch code list given to mcFile; the row
            // comment ties it to phase 1.
            val model = ModelLoader.loadModel(write(dir, "${prefix}Model.mdl", mcFile(layout, type, listOf(row[2] as Int))))
            val phase = model.phase!![1]

            // drop(3) leaves the ten expected values, compared as one list so a failure shows
            // every field, and the message names the failing row's layout and type.
            assertEquals(row.drop(3), listOf(
                model.transmitterType, model.channel!!.size, model.phase!!.size, model.receiver!!.size,
                model.controlSwitch!!.size, model.logicalSwitch!!.size, phase.phaseType, phase.phaseSwitch!!.assignment,
                model.phase!!.last().phaseType, (phase as? HelicopterPhase)?.helicopterMixer?.pitchCurve?.point?.size
            ), "$layout $type")
            // Every channel has a mapping entry.
            assertEquals(model.channel!!.size, model.channelMapping!!.size)
            assertEquals(listOf(0.0, 100.0, -100.0), model.channel!!.take(3).map { it.failSafePosition })
            // Every trainer channel must be odd and below the layout's trainer channel count; with
            // a count of 8, only 1, 3, 5 and 7 pass.
            assertTrue(model.trainerConfig!!.trainerChannel!!.all { it.number % 2 == 1 && it.number < layout.trainerChannelCount })
            // The first mapping takes input channelCount - 1 to output 0, for example input 11 on
            // the 12-channel mc20.
            assertEquals(listOf(layout.channelCount - 1, 0), model.channelMapping!![0].let { listOf(it.inputChannel, it.outputChannel) })
            // Announcement texts carry the transmitter type's name, and an empty entry reads "--".
            assertEquals(listOf("${layout.transmitterType} announcement 201", "--"), model.switchAnnouncements!![1].announcements)
        }
    }

    @Test
    fun `helicopter curves read the layout's points`() {
        val model = ModelLoader.loadModel(write(dir, "hHeli.mdl", mcFile(Mc20Layout(), heli, listOf(0))))
        val curve = (model.phase!![2] as HelicopterPhase).helicopterMixer!!.throttleCurve!!

        // The six points are spread evenly from -100 to 100 in steps of 40, with values from 0 to
        // 50 in steps of 10.
        assertEquals(listOf(-100, -60, -20, 20, 60, 100), curve.point!!.map { it.position })
        assertEquals(listOf(0, 10, 20, 30, 40, 50), curve.point!!.map { it.value })
    }

    @Test
    fun `phase codes read the layout's phase table`() {
        // (9..16) gives eight phase codes, and the Mc20 phase table turns them into the seven
        // phase types listed below.
        val model = ModelLoader.loadModel(write(dir, "aModel.mdl", mcFile(Mc20Layout(), winged, listOf(0), (9..16).toList())))

        assertEquals(
            listOf(PhaseType.Speed2, PhaseType.Acro, PhaseType.Acro2, PhaseType.Landing, PhaseType.Landing2, PhaseType.AirTow, PhaseType.Test),
            model.phase!!.map { it.phaseType }
        )
    }

    @Test
    fun `a corrupt block fails`() {
        // Writing 3 at offset 0x1000 corrupts the block that holds that byte.
        val data = mcFile(TransmitterLayout(), winged, listOf(0)).also { it[0x1000] = 3 }

        assertFailsWith<HoTTException> { ModelLoader.loadModel(write(dir, "aModel.mdl", data)) }
    }
}
