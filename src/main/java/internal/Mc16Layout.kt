/*
 * Reuses every mc20 constraint for mc16 models, then also clears all logical switches.
 */
package internal

import de.treichels.hott.model.enums.TransmitterType

class Mc16Layout : Mc20Layout() {
    override val transmitterType = TransmitterType.mc16

    override fun applyConstraints() {
        super.applyConstraints()

        with(model) {
            logicalSwitch = emptyList()
        }
    }
}
