/*
 * Shows and updates the playback notification for a service and moves that service in and out of
 * the foreground. showNotification picks an artwork URL and, on the main thread, either hands a
 * BitmapLoadTarget to Picasso or calls the target directly with no bitmap. The target builds the
 * notification on a background scope, then posts it with notify while paused or calls
 * startForeground while playing. isForegroundStarted is the state these steps share.
 */
package playback.notification

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.content.ContextCompat
import app.coroutines.PlayerManager
import app.schedule.NotificationPlayableMetadata
import app.schedule.NowPlaying
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationManager2(
        val service: Service,
        val notificationBuilder: MediaNotificationBuilder) {

    // Mantiene el estado de foreground service
    var isForegroundStarted = false

    /**
     * No dispatcher is given, so coroutines here run on Dispatchers.Default, and SupervisorJob
     * keeps one failed child from cancelling the others.
     */
    var scope = CoroutineScope(SupervisorJob())

    // Picasso keeps only a weak reference to its target, so the latest one is held here.
    private var pendingTarget: Target? = null


    fun showNotification(playbackState: PlaybackStateCompat,
                         baseMetadata: NotificationPlayableMetadata,
                         nowPlaying: NowPlaying?,
                         isPaused: Boolean) {

        val target = BitmapLoadTarget(isPaused, this, playbackState, baseMetadata, nowPlaying)
        // Each call replaces the held target, so only the latest request stays referenced.
        pendingTarget = target

        // Prefer the metadata image, then the now playing cover, then the current playable's image
        val image = if (baseMetadata.imageUrl.toString().isNotEmpty()) {
            baseMetadata.imageUrl.toString()
        } else {
            nowPlaying?.albumCoverUrl ?: run {
                val currentPlayable = PlayerManager.instance?.currentItem?.value
                currentPlayable?.imageUrl ?: ""
            }
        }

        // Picasso requires into() to be called on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // With no image URL nothing is loaded, so the notification is built without a bitmap.
            if (image.isNotEmpty()) {
                Picasso.get().load(image).into(target)
            } else {
                target.onBitmapLoaded(null, null)
            }
        }
    }


    class BitmapLoadTarget(private val paused: Boolean,
                           private val manager: NotificationManager2,
                           private val playbackState: PlaybackStateCompat,
                           private val metadata: NotificationPlayableMetadata,
                           private val nowPlaying: NowPlaying?) : Target {

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (paused) {
                // When paused, leave the foreground state but keep the notification.
                if (manager.isForegroundStarted) {
                    manager.service.stopForeground(false)
                }
            }

            manager.scope.launch {
                // Any throwable while building yields null, and nothing is posted for that update.
                val notification: Notification? = try {
                    manager.notificationBuilder
                            .buildNotification(playbackState,
                                               metadata, nowPlaying, bitmap).build()
                } catch (e: Throwable) {
                    null
                }

                if (notification != null) {
                    if (paused) {
                        // notify with the same ID replaces the notification that startForeground
                        // posted.
                        manager.notificationBuilder.notificationManager.notify(
                                NOTIFICATION_ID,
                                notification)
                    } else {
                        withContext(Dispatchers.Main) {
                            if (!manager.isForegroundStarted) {
                                // Starts the service through its own class only on the first
                                // playing update; the paused branch does not reset the flag, so
                                // resuming after a pause goes straight to startForeground.
                                ContextCompat.startForegroundService(
                                        manager.service,
                                        Intent(manager.service, manager.service.javaClass))
                                manager.isForegroundStarted = true
                            }
                            // Runs on every playing update, keeping the service in the foreground
                            // and refreshing the notification under NOTIFICATION_ID.
                            manager.service.startForeground(NOTIFICATION_ID,
                                                            notification)
                        }
                    }
                }
            }
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            // A failed download still produces a notification, just without artwork.
            onBitmapLoaded(null, null)
        }
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    companion object {
        private const val NOTIFICATION_ID = 34
        private val TAG = NotificationManager2::class.simpleName
    }
}
