// Stand-in for the Norvinia SDK's entry point (com.norvinia.library.NorviniaLibrary), a burst/playlist
// content service that no registry serves: only the members the app calls. It keeps the user's topic
// preferences in memory, as the service would keep them per key; a personal playlist is made from the
// selected topic keys, and with none selected the service answers NoKeysSelected.
package com.norvinia.library

import com.norvinia.library.models.LibraryError
import com.norvinia.library.models.PersonalPlaylist
import com.norvinia.library.models.Playlist
import com.norvinia.library.models.PlaylistInfo
import com.norvinia.library.models.Result
import com.norvinia.library.models.UserPreferences
import com.norvinia.library.utils.PlaybackStateListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class NorviniaLibrary(val key: String) {
    var filterListened = false
        private set
    private var userPreferences = UserPreferences(emptyList())

    fun filterListenedBursts(filter: Boolean) {
        filterListened = filter
    }

    /** The service's burst playlists: it has none to give without the service. */
    fun getPlaylists(): Result<List<PlaylistInfo>> = Result.Data(emptyList())

    fun getUserPreferences(): Result<UserPreferences> = Result.Data(userPreferences)

    fun setUserPreferences(preferences: UserPreferences): Result<UserPreferences> {
        userPreferences = preferences
        return Result.Data(preferences)
    }

    fun getPersonalPlaylist(): Flow<Result<PersonalPlaylist>> {
        val keys = userPreferences.preferences.flatMap { it.keys }.map { it.key }
        return flowOf(if (keys.isEmpty()) Result.Error(LibraryError.NoKeysSelected)
                      else Result.Data(PersonalPlaylist(Playlist(keys.joinToString(", ")))))
    }

    /** The player the SDK asks what plays; tracking listening is the service's own business, not kept here. */
    var playbackStateListener: PlaybackStateListener? = null
        private set

    fun setPlaybackStateListener(listener: PlaybackStateListener?) {
        playbackStateListener = listener
    }

    fun start() {}

    fun stop() {}

    /** An ad service: no ad is served here. */
    suspend fun getAdUrl(adUnitId: String): String? = null
}
