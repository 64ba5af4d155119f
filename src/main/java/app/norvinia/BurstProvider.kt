/*
 * Wraps one NorviniaLibrary, built at construction with a key chosen by the current country, and
 * keeps user preferences, playlists, keywords and listened burst ids in memory. Construction also
 * stores the new object in the companion's instance field. Preference edits copy the first
 * preference's key list and swap the edited preference into the list by name. The result goes to
 * setUserPreferences on the background scope without waiting, while the edited list is returned at
 * once.
 */
package app.norvinia

import android.content.Context
import android.os.BaseBundle
import android.util.Log
import app.concurrency.DispatchersHolder
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.norvinia.library.NorviniaLibrary
import com.norvinia.library.models.Key
import com.norvinia.library.models.Playlist
import com.norvinia.library.models.PlaylistInfo
import com.norvinia.library.models.Preference
import com.norvinia.library.models.UserPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BurstProvider constructor(val context: Context, val preferencesHelper: PreferencesHelper) {
    companion object {
        /**
         * Set in init to the most recently constructed provider; volatile so other threads see the
         * latest write.
         */
        @Volatile
        var instance: BurstProvider? = null
        val EnglishSpeakingCountries = listOf("uk", "ca", "nz", "au", "ie", "pt")
    }

    /**
     * SupervisorJob keeps one failing child, such as a preference save, from cancelling the scope
     * and its other launches.
     */
    val scope = CoroutineScope(SupervisorJob() + DispatchersHolder.background)
    /**
     * Assigned in init, which runs after the fields above it; norviniaKey has no backing field, so
     * it is read fresh at that point.
     */
    var norviniaLibrary: NorviniaLibrary
    var initialized: Boolean = false
    var userPreferences: UserPreferences? = null
    var currentPlaylist: Playlist? = null

    val burstPlaylists: ArrayList<MyBurstPlaylist> = ArrayList()
    val keywords: ArrayList<String> = ArrayList()
    /** Ids of the bursts played in this process. */
    val listenedBurstIds = HashSet<String>()
    val norviniaKey: String
        get() {
            val metaData: BaseBundle? = MyTunerApp.getInstance().getMetaData()
            // Only country "us" uses the US key id; every other country uses the
            // non-US one.
            val keyId = if (preferencesHelper.getCurrentCountryCode() == "us") R.string.manifest_key_norvinia_us_id else R.string.manifest_key_norvinia_non_us_id
            // Missing metadata or a missing entry yields an empty key, which init still passes to
            // NorviniaLibrary.
            return metaData?.getString(context.getString(keyId)) ?: ""
        }

    init {
        norviniaLibrary = NorviniaLibrary(norviniaKey)
        norviniaLibrary.filterListenedBursts(true)
        instance = this
    }

    /**
     * Matches on id widened to Long; when no loaded playlist matches, -11 yields a new "For You"
     * entry and any other id yields null, for example 5 with no match gives null.
     */
    suspend fun getPlaylistInfoById(playlistId: Int): MyBurstPlaylist? {
        return withContext(DispatchersHolder.background) {
            burstPlaylists.firstOrNull { it.playlistInfo?.id == playlistId.toLong() }
                ?: if (playlistId == -11)
                    MyBurstPlaylist(PlaylistInfo("", -11, "For You", "", "", "", ""))
                else null
        }
    }

    /**
     * Looks only at the first preference's keys; false when preferences are not loaded or the list
     * is empty.
     */
    fun hasUserKeyword(keyword: String): Boolean {
        val userPreferences = userPreferences ?: return false
        if (userPreferences.preferences.isEmpty()) return false
        return userPreferences.preferences[0].keys.any { it.key == keyword }
    }

    /**
     * Returns an empty list when no preferences are loaded. For names [A, B], passing B replaces
     * index 1; a new C gives [C, A, B] with addIfNew and leaves [A, B] without it.
     */
    suspend fun updateUserPreference(preference: Preference, addIfNew: Boolean): List<Preference> = userPreferences?.let { userPrefs ->
        val updatedPreferences = ArrayList(userPrefs.preferences)
        val index = updatedPreferences.indexOfFirst { it.name == preference.name }
        if (index != -1) {
            updatedPreferences[index] = preference
        } else if (addIfNew) {
            updatedPreferences.add(0, preference)
        }
        val newPreferences = userPrefs.updatePreference(updatedPreferences)

        // Not awaited, so the returned list can be ahead of what setUserPreferences has stored.
        scope.launch {
            setUserPreferences(newPreferences)
        }
        updatedPreferences
    } ?: emptyList()

    /**
     * Appends the key to the first preference without checking for duplicates; does nothing when
     * no preferences are loaded or the list is empty.
     */
    fun addUserPreference(key: Key) {
        scope.launch {
            userPreferences?.let { userPreferences ->
                if (!userPreferences.preferences.isEmpty()) {
                    val preference = userPreferences.preferences[0]
                    val keys = ArrayList(preference.keys)
                    keys.add(key)
                    val newPreference = preference.updateKeys(keys)
                    // false means a preference whose name is not already in the list is dropped
                    // rather than added.
                    updateUserPreference(newPreference, false)
                }
            }
        }
    }

    fun removeUserPreference(key: Key) {
        scope.launch {
            userPreferences?.let { userPreferences ->
                if (!userPreferences.preferences.isEmpty()) {
                    val preference = userPreferences.preferences[0]
                    val keys = ArrayList(preference.keys)
                    // Drops every key with the same key string, not just the same object; found is
                    // false when none matched, but the update still runs.
                    val found = keys.removeAll { existingKey -> existingKey.key == key.key }

                    Log.e("NorviNia", "removed preference: $found")

                    val newPreference = preference.updateKeys(keys)
                    updateUserPreference(newPreference, false)
                }
            }
        }
    }
}
