/*
 * A switch and its announcement texts; TransmitterLayout reads two per switch.
 */
package de.treichels.hott.model

class SwitchAnnouncement(val switch: Switch?, val announcements: List<String?>)
