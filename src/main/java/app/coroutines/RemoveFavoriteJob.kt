/*
 * Removes one favorite and carries the change through. Nothing else happens unless the main
 * repository reports a removal. After that, a type-specific step runs, the local repository
 * removes the entity, and a connected CommunicationManager is told. When updateFavoritePref is
 * set, a broadcast and a toast follow.
 */
package app.coroutines

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import app.repository.IsCustomRadio
import app.repository.RemoveCustomRadioCoroutine
import app.repository.removeFavorite
import app.util2.ToastRunnable
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveFavoriteJob(
    private val manager: UserSelectedEntityManager,
    private val entity: UserSelectedEntity,
    private val syncRemote: Boolean,
    private val updateFavoritePref: Boolean
) {
    suspend fun run() {
        if (!manager.mainRepo.removeFavorite(entity)) return

        // Types 0, 1, 2 and 5 each lower their own cached count, and any other type skips this
        // step. Only type 0 looks up the radio and, if it is custom, deletes it too.
        when (entity.type) {
            0 -> {
                val radio = manager.radioRepo.getRadioById(entity.id)
                if (radio != null && withContext(Dispatchers.IO) { IsCustomRadio(radio)() }) {
                    withContext(Dispatchers.IO) { RemoveCustomRadioCoroutine.removeCustomRadio(radio) }
                }
                // A null count stays null; a count of 7 becomes 6.
                manager.radioCount = manager.radioCount?.let { it - 1 }
            }
            1 -> {
                manager.podcastCount = manager.podcastCount?.let { it - 1 }
            }
            2 -> {
                manager.songCount = manager.songCount?.let { it - 1 }
            }
            5 -> {
                manager.playlistCount = manager.playlistCount?.let { it - 1 }
            }
        }

        withContext(Dispatchers.IO) { manager.localRepo.removeFavorite(entity, syncRemote) }
        // The payload is "id:type" as bytes, e.g. "15:0" for id 15 of type 0. Nothing is sent when
        // no instance exists or it is not connected.
        CommunicationManager.instance?.takeIf { it.isConnected() }?.sendMessage(
            "/transport_controls/favorite",
            "${entity.id}:${entity.type}".toByteArray()
        )

        if (updateFavoritePref) {
            val broadcast = manager.mBroadcastSenderManager.createFavoriteChangedIntent()
            manager.mBroadcastSenderManager.sendBroadcast(broadcast)

            val context = manager.application
            // Types without a message get null, so no toast is shown for them.
            val msg = when (entity.type) {
                0 ->
                    context.getString(R.string.TRANS_RADIO_REMOVED_FAVORITES, entity.title)
                1 ->
                    context.getString(R.string.TRANS_PODCAST_REMOVED_FAVORITES)
                5 ->
                    context.getString(R.string.TRANS_PODCAST_REMOVED_FAVORITES)
                2 ->
                    context.getString(R.string.TRANS_SONG_REMOVED_FAVORITES, entity.title)
                else -> null
            }
            msg?.let { text ->
                // No toast on TV devices
                val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
                if (uiModeManager?.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION) {
                    // Posting to the main looper lets the toast show whatever thread this job
                    // resumes on.
                    Handler(Looper.getMainLooper()).post(ToastRunnable(context, text, 0))
                }
            }
        }
    }
}
