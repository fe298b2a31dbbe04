package de.treichels.hott.model

import de.treichels.hott.messages.Messages

/**
 * An error of the decoders; its message is the text of [key] in the message bundle, formatted with [args].
 */
class HoTTException(key: String, vararg args: Any?) : Exception(Messages.getString(key, *args))
