package app.playback.service

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import app.coroutines.PlayerManager
import app.schedule.NotificationPlayableMetadata
import com.garlano.mytunerlib.data.objects.interfaces.Playable

internal suspend fun MediaService.loadingNotification(obtain: Boolean) {
    val loadingState = toMediaPlaybackCode(1)
    val stateBuilder = PlaybackStateCompat.Builder()
            .setActions(toMediaPlaybackActions(loadingState))
            .setState(loadingState, 0, 0f)
            .setExtras(mExtras)

    var lastPlayable: Playable? = null

    // When obtain is true, loadLastPlayable() is used instead of the live current item.
    if (!obtain) {
        PlayerManager.instance?.currentItem?.value?.let {
            lastPlayable = it
        }
    } else {
        lastPlayable = loadLastPlayable()
    }

    // Set the last notification info
    lastPlayable?.let { playable ->
        val playableMetadata = NotificationPlayableMetadata(playable.title, playable.subtitle
                ?: "", playable.imageUrl.orEmpty())
        // A missing subtitle shows as empty text.
        mNotificationHelper?.showNotification(stateBuilder.build(), playableMetadata, null, false)

        // Art loading is posted to the main looper after the notification is shown. With no
        // playable, neither happens.
        Handler(Looper.getMainLooper()).post(AlbumArtLoader(this))
    }
}
