/*
 * Turns a playlist URL into the streams it lists, split into directly playable entries and nested
 * playlists. parsePlaylist marks any URI without a known playlist suffix as skipped. Other URIs
 * are fetched through PlaylistExtractor and their entries sorted. Every outcome goes back through
 * the shared ParseResult object.
 */
package com.garlano.mytunerlib.player.service.streams.parser

import android.util.Log
import com.garlano.player.playlist.Playlist
import java.net.URI
import java.util.Collections
import java.util.Locale

class MyTunerPlaylistParser : PlaylistParser {

    override fun parsePlaylist(playlistUri: String): ParseResult {
        // The suffix check is case-sensitive, so "list.M3U" counts as skipped and is returned
        // unchanged for the caller to play directly.
        if (!isPlaylist(playlistUri)) {
            return ParseResult.getSkipped(playlistUri)
        }

        val result = PlaylistExtractor.processUrl(playlistUri)
        return onMusicRetrieverPrepared(playlistUri, result)
    }

    private fun onMusicRetrieverPrepared(sourceUri: String, result: Playlist): ParseResult {
        try {
            val entries = result.playlistEntries
            val directStreams = ArrayList<String>(4)
            val playlistStreams = ArrayList<String>(4)

            for (e in entries) {
                val candidateStream = e["uri"]
                // Entries with an rtmp scheme are dropped; a malformed URI makes URI.create throw,
                // which the catch below turns into an error for the whole playlist.
                if (!isStreamValid(candidateStream)) continue

                // Entries carrying a "playable" key are treated as streams, all others as
                // playlists to be parsed later.
                if (e["playable"] != null) {
                    directStreams.addAll(getValidUrlsFromMyTuner(candidateStream))
                } else {
                    playlistStreams.add(candidateStream)
                }
            }

            // An empty result is reported as an error rather than a success with nothing in it.
            if (directStreams.isEmpty() && playlistStreams.isEmpty()) {
                throw RuntimeException("Playlist did not contain valid streams")
            }

            // Reversed before being handed on, so a selector walking the list forward reaches the
            // last-listed nested playlist first.
            playlistStreams.reverse()

            return ParseResult.getSuccess(directStreams, playlistStreams)
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing playlist result", e)
            return ParseResult.getError(sourceUri)
        }

    }

    private fun isPlaylist(playlistUrl: String): Boolean {
        return ACCEPTED_PLAYLIST_FORMATS.any { playlistUrl.endsWith(it) }
    }

    private fun isStreamValid(candidateStream: String): Boolean {
        val uri = URI.create(candidateStream)
        val scheme = uri.scheme
        return !REJECT_SCHEMES.contains(scheme)
    }

    private fun getValidUrlsFromMyTuner(url: String): List<String> {
        val parsedStreams = ArrayList<String>()
        val startsWithMmsPattern = String.format("(?i)%s", "mms://")
        if (url.lowercase(Locale.US).startsWith("mms://")) {
            parsedStreams.add(url.replaceFirst(startsWithMmsPattern.toRegex(), "http://"))
        } else {
            parsedStreams.add(url)
        }
        return parsedStreams
    }

    companion object {

        private val TAG = MyTunerPlaylistParser::class.java.simpleName

        private val ACCEPTED_PLAYLIST_FORMATS = Collections.unmodifiableList(listOf(".m3u", ".pls", ".asx"))

        private val REJECT_SCHEMES = Collections.unmodifiableList(listOf("rtmp"))
    }
}
