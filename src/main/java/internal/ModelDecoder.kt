/*
 * Gives every decoder the model it fills and the code tables it indexes. model is lateinit, so a
 * decoder must assign it before reading it, or Kotlin throws UninitializedPropertyAccessException.
 */
package internal

import de.treichels.hott.model.BaseModel
import de.treichels.hott.model.enums.FailSafeMode
import de.treichels.hott.model.enums.MotorOnC1Type
import de.treichels.hott.model.enums.PitchMin
import de.treichels.hott.model.enums.RotorDirection
import de.treichels.hott.model.enums.SensorType
import de.treichels.hott.model.enums.StickMode
import de.treichels.hott.model.enums.SwashplateType
import de.treichels.hott.model.enums.TailType

/**
 * Base class of the model decoders: the model being decoded and the code tables of the model files.
 */
abstract class ModelDecoder {
    /** The model being decoded. */
    lateinit var model: BaseModel

    /** Size of the model buffer: the 0x1000-byte header and the model record. */
    abstract val memorySize: Int

    /**
     * A stored code is used as an array index, so a code past the last value throws
     * ArrayIndexOutOfBoundsException; fail-safe code 2 is one such case.
     */
    companion object {
        // each table is indexed by the code that the model file stores
        fun getSwashplateTypes() = SwashplateType.values()
        fun getRotorDirections() = RotorDirection.values()
        fun getPitchMinValues() = PitchMin.values()
        fun getMotorOnC1Types() = MotorOnC1Type.values()
        fun getTailTypes() = TailType.values()
        fun getStickModes() = StickMode.values()
        fun getFailSafeModes() = FailSafeMode.values()

        /**
         * Built once, unlike the getters above, which copy the enum's values on every call.
         */
        val sensorTypes = SensorType.values().asList()
    }
}
