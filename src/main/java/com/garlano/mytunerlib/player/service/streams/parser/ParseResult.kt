/*
 * One shared result holder for playlist parsing: each factory call sets resultType and its own
 * fields, then returns the same object. A caller must therefore read a result before the next
 * parse. Fields not set by the latest call keep earlier values, e.g. skippedStream after a later
 * success.
 */
package com.garlano.mytunerlib.player.service.streams.parser

object ParseResult {
    val RESULT_SUCCESS = 0
    val RESULT_SKIPPED = 1
    val RESULT_ERROR = 2

    var resultType = RESULT_SUCCESS
        private set
    var failingUri: String? = null
        private set
    var skippedStream: String? = null
        private set
    var directStreams: List<String> = ArrayList()
        private set
    var playlistStreams: List<String> = ArrayList()
        private set

    fun getSuccess(directStreams: List<String>, playlistStreams: List<String>): ParseResult {
        resultType = RESULT_SUCCESS
        this.directStreams = directStreams
        this.playlistStreams = playlistStreams
        return this
    }

    fun getSkipped(skippedStream: String): ParseResult {
        resultType = RESULT_SKIPPED
        this.skippedStream = skippedStream
        return this
    }

    fun getError(failingUri: String): ParseResult {
        resultType = RESULT_ERROR
        this.failingUri = failingUri
        return this
    }
}
