/*
 * Picks the next stream to play from a list of candidates, expanding playlist links only when it
 * reaches them. prepare must run first, since it copies the candidates and resets the pending
 * list, its iterator and the stack of direct streams. Each loadNextStream call first hands out
 * direct streams found by an earlier parse. It then walks the pending list, returning file paths
 * and skipped URIs as they are, and parsing playlists until one yields a direct stream.
 */
package com.garlano.mytunerlib.player.service.streams

import android.util.Log
import com.garlano.mytunerlib.player.service.streams.parser.ParseResult
import com.garlano.mytunerlib.player.service.streams.parser.PlaylistParser
import com.garlano.mytunerlib.utility.Utils
import java.util.Stack
import java.util.concurrent.CopyOnWriteArrayList

class MyTunerStreamSelector(private val parser: PlaylistParser) : StreamSelector {

    /**
     * Direct streams from parsed playlists, popped last-added first: pushing [a, b] returns b,
     * then a.
     */
    private var parsedStreams: Stack<String>? = null
    /**
     * Entries still to visit; nested playlists from a successful parse are appended here.
     */
    private var nonParsedStreams: CopyOnWriteArrayList<String>? = null
    private var nonParsedIterator: MutableIterator<String>? = null

    override fun prepare(availableStreams: List<String>) {
        nonParsedStreams = CopyOnWriteArrayList(availableStreams)
        nonParsedIterator = nonParsedStreams?.iterator()
        parsedStreams = Stack()
    }

    override fun loadNextStream(): StreamSelector.LoadResult {
        if (nonParsedStreams == null || parsedStreams == null) {
            return StreamSelector.LoadResult(StreamSelector.LoadResult.RESULT_ERROR, null)
        }
        // Leftover direct streams are served before any further entry is parsed.
        if (parsedStreams?.empty() == false) {
            return StreamSelector.LoadResult(StreamSelector.LoadResult.RESULT_SUCCESS, parsedStreams?.pop())
        }
        while (nonParsedIterator?.hasNext() == true) {
            val nextStream = nonParsedIterator!!.next()
            if (Utils.isFilePath(nextStream)) {
                return StreamSelector.LoadResult(StreamSelector.LoadResult.RESULT_SUCCESS, nextStream)
            }
            val result = parser.parsePlaylist(nextStream)
            Log.e("PARSED", "" + nextStream)
            when (result.resultType) {
                ParseResult.RESULT_SUCCESS -> {
                    // Nested playlists join the pending list, and the parsed entry itself is
                    // removed just below.
                    nonParsedStreams?.addAll(result.playlistStreams)
                    parsedStreams?.addAll(result.directStreams)
                    try {
                        val index = nonParsedStreams?.indexOf(nextStream)
                        index?.let { nonParsedStreams?.removeAt(it) }
                        // A CopyOnWriteArrayList iterator reads a snapshot, so it would not see
                        // the nested playlists just appended. A new iterator is taken after the
                        // parsed entry is removed, starting at the entry that followed it.
                        nonParsedStreams?.listIterator(index ?: 0)?.apply { nonParsedIterator = this }
                    } catch (ignored: Throwable) {
                    }

                    // A playlist holding only nested playlists gives no stream yet, so the loop
                    // moves on to the next pending entry.
                    if (parsedStreams?.empty() == true) continue
                    return StreamSelector.LoadResult(StreamSelector.LoadResult.RESULT_SUCCESS, parsedStreams?.pop())
                }
                ParseResult.RESULT_SKIPPED ->
                    return StreamSelector.LoadResult(StreamSelector.LoadResult.RESULT_SUCCESS, result.skippedStream)
                // A failed parse drops this entry and the loop tries the next one.
                ParseResult.RESULT_ERROR -> {
                }
            }
        }
        // Reached when prepare was never called or every candidate is used up or failed.
        return StreamSelector.LoadResult(StreamSelector.LoadResult.RESULT_ERROR, null)
    }
}
