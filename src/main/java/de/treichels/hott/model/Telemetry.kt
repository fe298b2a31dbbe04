/*
 * Telemetry settings: the voice repeat, voice trigger and vario tone switches, the chosen sensors,
 * the voice lists and the user alarms. TransmitterLayout assigns an empty instance just before its
 * telemetry reads, so every field starts at null or 0.
 */
package de.treichels.hott.model

import de.treichels.hott.model.enums.SensorType
import de.treichels.hott.model.enums.TelemetryAlarmType
import de.treichels.hott.model.enums.VarioToneSensor

class Telemetry {
    var voiceRepeat: Switch? = null
    var voiceTrigger: Switch? = null
    var varioTone: Switch? = null
    var voiceDelay = 0
    var selectedSensor: SensorType? = null
    var currentSensor: SensorType? = null
    var currentSensorPage = 0
    var basicVoiceList = 0
    var generalAirVoiceList = 0
    var electricAirVoiceList = 0
    var varioVoiceList = 0
    var gpsVoiceList = 0
    var varioToneSensor: VarioToneSensor? = null
    var telemetryDataReceiveTime = 0
    var userAlarmList: List<String?>? = null
    var telemetryAlarmType: TelemetryAlarmType? = null
}
