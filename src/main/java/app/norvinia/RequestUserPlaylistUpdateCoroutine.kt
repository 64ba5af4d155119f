/*
 * Collects the personal playlist flow, storing each emitted playlist in currentPlaylist and
 * sending a local "playlist-updated" broadcast; initialized is cleared on data and set only by a
 * NoKeysSelected error.
 */
package app.norvinia

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garlano.mytunerlib.MyTunerApp
import com.norvinia.library.models.LibraryError
import com.norvinia.library.models.Result

suspend fun BurstProvider.requestUserPlaylistUpdate() {
    // collect suspends until the flow completes, handling every emission, so callers launch this
    // rather than await it.
    norviniaLibrary.getPersonalPlaylist().collect { result ->
        when (result) {
            is Result.Data -> {
                currentPlaylist = result.value.playlist
                MyTunerApp.getInstance().run {
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(Intent("playlist-updated"))
                }
                initialized = false
            }
            is Result.Error -> {
                if (result.error == LibraryError.NoKeysSelected) {
                    initialized = true
                }
                Log.e("NorviNia", "error updating personal playlist")
            }
        }
    }
}
