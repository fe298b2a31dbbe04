/*
 * What a switch is used for, tagged on each Switch a decoder reads.
 */
package de.treichels.hott.model.enums

enum class SwitchFunction {
    VoiceRepeat, VoiceTrigger, Clock, Phase, Autorotation, CutOff, Trainer, Dr_Expo, Diff, Mixer, InputControl, ThrottleLimit, VarioTone, Announcement, ControlSwitch, LogicalSwitch
}
