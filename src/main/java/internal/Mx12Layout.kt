/*
 * Decodes exactly as TransmitterLayout does; mcFile given this layout writes mx12's product code.
 */
package internal

import de.treichels.hott.model.enums.TransmitterType

/**
 * The mc-32 layout under the mx-12's transmitter type.
 */
class Mx12Layout : TransmitterLayout() {
    override val transmitterType = TransmitterType.mx12
}
