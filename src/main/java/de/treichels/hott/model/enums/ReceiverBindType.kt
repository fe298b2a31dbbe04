/*
 * Whether receiver binding is Global, per Model, or Unknown.
 */
package de.treichels.hott.model.enums

enum class ReceiverBindType {
    Global, Model, Unknown
}
