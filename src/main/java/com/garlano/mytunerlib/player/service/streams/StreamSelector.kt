/*
 * Contract for choosing playback streams: prepare with candidates, then ask repeatedly for the
 * next one.
 */
package com.garlano.mytunerlib.player.service.streams

interface StreamSelector {
    class LoadResult(val resultType: Int, val selectedStream: String?) {
        companion object {
            val RESULT_SUCCESS = 0
            val RESULT_ERROR = 1
        }
    }

    fun prepare(availableStreams: List<String>)

    fun loadNextStream(): StreamSelector.LoadResult
}
