/*
 * Reuses the whole mc28 layout, changing only the reported transmitter type.
 */
package internal

import de.treichels.hott.model.enums.TransmitterType

class Mc26Layout : Mc28Layout() {
    override val transmitterType = TransmitterType.mc26
}
