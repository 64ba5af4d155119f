/*
 * Fetches a URL and builds a Playlist from it, following redirects recursively. A transport chosen
 * by the URL's protocol connects. A redirect location restarts the process on the new URL.
 * Otherwise the response is read as a playlist, or the URL is passed to MusicUtils.storeFile.
 */
package com.garlano.mytunerlib.player.service.streams.parser

import android.util.Log
import com.garlano.player.playlist.Playlist
import com.garlano.player.transport.AbsTransport
import com.garlano.player.transport.TransportFactory
import com.garlano.player.utils.MusicUtils
import java.net.URL

object PlaylistExtractor {
    private val TAG = PlaylistExtractor::class.java.simpleName
    private val MAX_REDIRECTS = 5

    fun processUrl(url: String): Playlist {
        var playlist: Playlist? = null
        playlist = processUrl(url, 0)
        return playlist
    }

    /**
     * Starting from a count of 0, redirects are followed at counts 0 to 4, so at most five hops; a
     * sixth redirect makes storeFile take the URL that issued it.
     */
    private fun processUrl(urlString: String, currentRedirectCount: Int): Playlist {
        var playlist: Playlist
        var transport: AbsTransport? = null

        try {
            val url = URL(urlString)
            transport = TransportFactory.getTransport(url.protocol)
            transport!!.setURL(url)
            transport!!.connect()
            val newLocation = transport!!.redirectLocation
            /* redirecting */
            if (newLocation != null && newLocation.isNotEmpty()) {
                if (currentRedirectCount < MAX_REDIRECTS) {
                    playlist = processUrl(newLocation, currentRedirectCount + 1)
                } else {
                    playlist = MusicUtils.storeFile(urlString)
                }
            } else {
                if (transport!!.isPotentialPlaylist) {
                    playlist = MusicUtils.getFilesInPlaylist(urlString, transport!!.connection)
                } else {
                    /* regular http url */
                    playlist = MusicUtils.storeFile(urlString)
                }
            }
        } catch (e: Exception) {
            // Any failure while connecting or reading falls back to storeFile for the same URL.
            e.printStackTrace()
            playlist = MusicUtils.storeFile(urlString)
        } finally {
            // Runs on every path, so during a redirect the outer transport stays open until the
            // recursive call returns.
            AbsTransport.safeClose(transport)
            Log.e(TAG, "transport closed")
        }
        return playlist
    }
}
