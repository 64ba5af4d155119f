package com.norvinia.library.data.storage

import com.norvinia.library.models.Advertisement
import com.norvinia.library.models.DownloadedAdvertisement
import com.norvinia.library.models.Playlist

/**
 * These calls do not suspend and finish on the caller's thread; getCurrentPlaylist may return
 * null.
 */
interface PlaylistStorage {
    /**
     * Get current playlist
     */
    fun getCurrentPlaylist(): Playlist?

    /**
     * Set current playlist
     */
    fun setPlaylist(playlist: Playlist)

    /**
     * Set advertisement in playlist
     */
    fun setAdvertisement(url: String, advertisement: Advertisement)


    /**
     * Get cached ads
     */
    fun getCurrentAds(): List<DownloadedAdvertisement>

}
