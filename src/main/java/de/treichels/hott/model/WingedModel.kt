/*
 * A model whose modelType is always Winged, adding motor, tail and aileron/flap settings.
 * ModelType.Winged.model returns a new one.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.AileronFlapType
import de.treichels.hott.model.enums.ModelType
import de.treichels.hott.model.enums.MotorOnC1Type
import de.treichels.hott.model.enums.TailType

class WingedModel : BaseModel(ModelType.Winged) {
    var motorOnC1Type: MotorOnC1Type? = null
    var tailType: TailType? = null
    var aileronFlapType: AileronFlapType? = null
    var channel8Delay = false
}
