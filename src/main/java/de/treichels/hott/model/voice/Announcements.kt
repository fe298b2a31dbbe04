/*
 * Names an announcement by its transmitter and code in place of voice text: mx16 and 5 give "mx16
 * announcement 5".
 */
package de.treichels.hott.model.voice

import de.treichels.hott.model.enums.TransmitterType

object Announcements {
    /**
     * The library holds no voice files, so an announcement is named by its code in the transmitter's voice table.
     */
    fun getAnnouncement(transmitterType: TransmitterType, code: Int) = "$transmitterType announcement $code"
}
