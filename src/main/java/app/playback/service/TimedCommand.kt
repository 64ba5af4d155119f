package app.playback.service

/**
 * Pairs a command code with a playback position. Both are immutable.
 */
class TimedCommand(val code: Int, val position: Long)
