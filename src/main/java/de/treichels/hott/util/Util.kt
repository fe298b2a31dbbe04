/*
 * The debug flag is read from the system property once, when Util is first used.
 */
package de.treichels.hott.util

object Util {
    /** Debug output of the decoders, switched on with the system property `hott.debug=true`. */
    @JvmField
    val DEBUG = java.lang.Boolean.getBoolean("hott.debug")
}
