/*
 * Looks up localized message texts, loading the bundle once on first use.
 */
package de.treichels.hott.messages

import java.util.ResourceBundle

object Messages {
    /**
     * getBundle throws MissingResourceException when no such bundle is on the classpath.
     */
    private val bundle = ResourceBundle.getBundle("de.treichels.hott.messages.messages")

    /**
     * @return the text of [key] formatted with [args], or [key] itself where the bundle holds no such key.
     */
    fun getString(key: String, vararg args: Any?): String =
        if (bundle.containsKey(key)) String.format(bundle.getString(key), *args) else key
}
