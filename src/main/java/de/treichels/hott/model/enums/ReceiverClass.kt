/*
 * Receiver classes, keyed by the id a model file stores.
 */
package de.treichels.hott.model.enums

enum class ReceiverClass(val id: Int) {
    Classic(0);

    companion object {
        /** @return the receiver class stored as [id], or null for an unbound or unknown receiver. */
        fun forId(id: Int) = values().find { it.id == id }

        /**
         * The byte is read unsigned, so 0xFF gives 255, not -1, and matches no class.
         */
        fun forId(id: Byte) = forId(id.toInt() and 0xFF)
    }
}
