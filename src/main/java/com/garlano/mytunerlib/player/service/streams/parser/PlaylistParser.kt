/*
 * Contract for expanding one playlist URI into a ParseResult.
 */
package com.garlano.mytunerlib.player.service.streams.parser

interface PlaylistParser {
    fun parsePlaylist(playlistUri: String): ParseResult
}
