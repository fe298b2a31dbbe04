/*
 * Maps the first letter of a model file name to a model type: 'a' is Winged, 'h' is Helicopter,
 * and any other letter is Unknown. It also makes the matching empty model; each read of model
 * builds a new instance, and Unknown gives a plain BaseModel.
 */
package de.treichels.hott.model.enums

import de.treichels.hott.model.BaseModel
import de.treichels.hott.model.HelicopterModel
import de.treichels.hott.model.WingedModel

enum class ModelType(private val char: Char?) {
    Winged('a'), Helicopter('h'), Unknown(null);

    /** A new, empty model of this type. */
    val model: BaseModel
        get() = when (this) {
            Winged -> WingedModel()
            Helicopter -> HelicopterModel()
            Unknown -> BaseModel(this)
        }

    companion object {
        /** @return the type that the first character of a model file name gives. */
        fun forChar(c: Char) = values().find { it.char == c } ?: Unknown
    }
}
