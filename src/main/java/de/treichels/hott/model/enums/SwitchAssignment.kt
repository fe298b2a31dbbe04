/*
 * TransmitterLayout indexes this enum by position with a file's switch code, so adding or moving a
 * value changes every later code.
 */
package de.treichels.hott.model.enums

/**
 * The transmitter controls that a switch can be assigned to. Control switches (G), fixed switches (FX) and logical
 * switches (L), each with its inverted twin, are on or off and so have no direction.
 */
enum class SwitchAssignment(val isUnidirectional: Boolean = false) {
    SW1, SW2, SW3, SW4, SW5, SW6, SW7, SW8, SW9, SW10, SW11, SW12, SW13, SW14, SW15, SW16, SW17, SW18, SW19, SW20,
    SW21, SW22, SW23, GB1, GB2, GB3, GB4, GB5, GB6, GB7, GB8, GB9, GB10, SR1, SR2, SR3, UG1, UG2, DG1, DG2, DG3, DG4,
    DG5, SD1, SD2, TR1, TR2, TR3, TR4,
    /**
     * G1 is at position 49, after 23 SW, 10 GB, 3 SR, 2 UG, 5 DG, 2 SD and 4 TR values.
     */
    G1(true), G2(true), G3(true), G4(true), G5(true), G6(true), G7(true), G8(true), Gi1(true), Gi2(true), Gi3(true),
    Gi4(true), Gi5(true), Gi6(true), Gi7(true), Gi8(true), FX(true), FXi(true), L1(true), L2(true), L3(true),
    L4(true), L5(true), L6(true), L7(true), L8(true), Li1(true), Li2(true), Li3(true), Li4(true), Li5(true),
    Li6(true), Li7(true), Li8(true),
    /**
     * Unassigned is 83 and Unknown is 84; codes from 85 up give null.
     */
    Unassigned, Unknown
}
