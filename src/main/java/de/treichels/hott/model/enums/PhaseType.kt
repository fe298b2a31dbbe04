/*
 * Phase types. mc-32 files store a phase's type as its index in this order.
 */
package de.treichels.hott.model.enums

enum class PhaseType {
    Global, Normal, Unused, Takeoff, Takeoff2, Thermal, Thermal2, Distance, Distance2, Speed, Speed2, Acro, Acro2, Acro_3D, Landing, Landing2, AirTow, Test, Test2, Hover, Autorotation
}
