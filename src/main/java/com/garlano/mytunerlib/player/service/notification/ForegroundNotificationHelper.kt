/*
 * Keeps a playback service's notification in step with playback through
 * MediaServiceNotificationManager. Loading and playing build a notification and post it with
 * startForeground. Pausing drops foreground status and reposts the notification under the same ID.
 * Destroying removes it and stops the service. A flag makes the foreground start request go out
 * once per session until destroyNotification clears it.
 */
package com.garlano.mytunerlib.player.service.notification

import android.app.Service
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.content.ContextCompat
import app.schedule.NotificationPlayableMetadata
import com.garlano.mytunerlib.data.objects.SongMetadata

class ForegroundNotificationHelper(
    private val service: Service,
    private val notificationManager: MediaServiceNotificationManager
) {
    /**
     * Set only by moveToForegroundIfNecessary and cleared only in destroyNotification; pausing
     * leaves it true, so resuming after a pause sends no second start request.
     */
    private var isInForegroundState = false

    fun showLoadingNotification(stateCompat: PlaybackStateCompat, playableMetadata: NotificationPlayableMetadata) {
        val loadingNotification = notificationManager.getNotification(stateCompat, playableMetadata, null)
        // The start request comes first and startForeground follows at once, because a service
        // started with startForegroundService must call startForeground shortly after.
        moveToForegroundIfNecessary()
        service.startForeground(SERVICE_NOTIFICATION_ID, loadingNotification)
    }

    fun showPlayingNotification(stateCompat: PlaybackStateCompat, playableMetadata: NotificationPlayableMetadata, musicMetadata: SongMetadata?) {
        val playingNotification = notificationManager.getNotification(stateCompat, playableMetadata, musicMetadata)
        moveToForegroundIfNecessary()
        service.startForeground(SERVICE_NOTIFICATION_ID, playingNotification)
    }

    fun showPausedNotification(stateCompat: PlaybackStateCompat, playableMetadata: NotificationPlayableMetadata) {
        // Passing false keeps the notification on screen while the service leaves the foreground,
        // and notify then swaps its content for the paused state.
        service.stopForeground(false)
        val notification = notificationManager.getNotification(stateCompat, playableMetadata, null)
        notificationManager.notificationManager.notify(SERVICE_NOTIFICATION_ID, notification)
    }

    fun destroyNotification() {
        // The flag is reset after this, so the next loading or playing call starts the service
        // again.
        service.stopForeground(true)
        service.stopSelf()
        isInForegroundState = false
    }

    private fun moveToForegroundIfNecessary() {
        if (!isInForegroundState) {
            ContextCompat.startForegroundService(service, Intent(service, service.javaClass))
            isInForegroundState = true
        }
    }

    companion object {
        private val TAG = ForegroundNotificationHelper::class.simpleName
        private const val SERVICE_NOTIFICATION_ID = 34
    }
}
