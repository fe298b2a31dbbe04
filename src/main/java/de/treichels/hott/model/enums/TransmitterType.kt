/*
 * Finds a transmitter by the product code at the start of a model file. forProductCode(33116)
 * gives mx16, and any code not listed, 0 included, gives Unknown.
 */
package de.treichels.hott.model.enums

/**
 * The transmitters, each with the product code that stands at the start of its model files.
 */
enum class TransmitterType(val productCode: Int) {
    mc16(33016), mc20(33020), mc26(33026), mc28(33028), mc32(33032),
    mx12(33112), mx16(33116), mx20(33120),
    mz12(33212), mz12Pro(33312), mz18(33218), mz18Pro(33318), mz24(33224), mz24Pro(33324),
    Unknown(0);

    companion object {
        fun forProductCode(productCode: Int) = values().find { it.productCode == productCode } ?: Unknown
    }
}
