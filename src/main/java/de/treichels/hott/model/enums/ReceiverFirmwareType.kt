/*
 * Old or New receiver firmware, as a receiver slot records it.
 */
package de.treichels.hott.model.enums

enum class ReceiverFirmwareType {
    Old, New
}
