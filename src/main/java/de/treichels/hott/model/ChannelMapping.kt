package de.treichels.hott.model

/**
 * The transmitter channel [inputChannel] that drives receiver output [outputChannel].
 */
class ChannelMapping(val inputChannel: Int, val outputChannel: Int)
