/*
 * A model whose modelType is always Helicopter, adding swashplate and rotor settings.
 * ModelType.Helicopter.model returns a new one, and TransmitterLayout gives it HelicopterPhase
 * objects.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.PitchMin
import de.treichels.hott.model.enums.RotorDirection
import de.treichels.hott.model.enums.SwashplateType

class HelicopterModel : BaseModel(ModelType.Helicopter) {
    var swashplateType: SwashplateType? = null
    var rotorDirection: RotorDirection? = null
    var pitchMin: PitchMin? = null
    var swashplateMix: SwashplateMix? = null
}
