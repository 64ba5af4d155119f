/*
 * Builds the media-style notification for the playback service. The constructor prepares the
 * button actions and, on Android O and later, creates the notification channel if it is absent.
 * getNotification then assembles the notification from the playback state, the playable's title
 * and description, and optional song metadata. Most buttons send media-button pending intents for
 * the session; favorite sends a broadcast instead. Artwork is downloaded inside runBlocking, so
 * getNotification blocks its caller until the image arrives or fails.
 */
package com.garlano.mytunerlib.player.service.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import com.garlano.mytunerlib.R
import app.schedule.NotificationPlayableMetadata
import com.garlano.mytunerlib.data.objects.SongMetadata
import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.utility.PlaybackStateUtils
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.IOException

class MediaServiceNotificationManager(private val context: Context, private val sessionToken: MediaSessionCompat.Token) {

    private lateinit var actionPlay: NotificationCompat.Action
    private lateinit var actionPause: NotificationCompat.Action
    private lateinit var actionStop: NotificationCompat.Action
    private lateinit var actionFavorite: NotificationCompat.Action
    private lateinit var actionNext: NotificationCompat.Action
    private lateinit var actionPrevious: NotificationCompat.Action

    /**
     * Public because ForegroundNotificationHelper calls notify on it directly to repost the paused
     * notification.
     */
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The actions must be assigned before any build, since reading an unassigned lateinit property
     * throws.
     */
    init {
        initButtonActions()
        if (isAndroidOOrHigher()) { createChannel() }
    }

    fun getNotification(
        playbackStateCompat: PlaybackStateCompat,
        playableMetadata: NotificationPlayableMetadata,
        musicMetadata: SongMetadata?
    ): Notification {
        val builder = buildNotification(playbackStateCompat, playableMetadata, musicMetadata)
        return builder.build()
    }

    @Suppress("DEPRECATION")
    private fun initButtonActions() {
        actionPlay = NotificationCompat.Action(
            R.drawable.ic_media_play_dark, context.getString(R.string.content_description_player_play),
            androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(
                context, PlaybackStateCompat.ACTION_PLAY
            )
        )
        actionPause = NotificationCompat.Action(
            R.drawable.ic_media_pause_dark, context.getString(R.string.content_description_player_pause),
            androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(
                context, PlaybackStateCompat.ACTION_PAUSE
            )
        )
        // Unlike the other buttons, this one broadcasts a plain action string. FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent with the same request code each time a manager is
        // constructed.
        actionFavorite = NotificationCompat.Action(
            R.drawable.toggle_fav_selector, context.getString(R.string.content_description_player_favorite),
            PendingIntent.getBroadcast(
                context, REQUEST_CODE, Intent(
                    "COMMAND_TOGGLE_FAVORITE"
                ), PendingIntent.FLAG_CANCEL_CURRENT
            )
        )
        actionStop = NotificationCompat.Action(
            R.drawable.ic_media_stop_dark, context.getString(R.string.content_description_player_stop),
            androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(
                context, PlaybackStateCompat.ACTION_STOP
            )
        )
        actionNext = NotificationCompat.Action(
            R.drawable.ic_media_next_dark, context.getString(R.string.content_description_player_next),
            androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(
                context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            )
        )
        actionPrevious = NotificationCompat.Action(
            R.drawable.ic_media_previous_dark, context.getString(R.string.content_description_player_previous),
            androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(
                context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            )
        )
    }

    private fun buildNotification(
        stateCompat: PlaybackStateCompat,
        playableMetadata: NotificationPlayableMetadata,
        musicMetadata: SongMetadata?
    ): NotificationCompat.Builder {

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        // The title is always the playable's title. The subtitle is the song's display string only
        // when metadata exists and is not empty; otherwise it is the playable's description.
        if (musicMetadata != null && !musicMetadata.isEmpty) {
            builder.setContentTitle(playableMetadata.title)
            builder.setContentText(musicMetadata.displayString)
        } else {
            builder.setContentTitle(playableMetadata.title)
            builder.setContentText(playableMetadata.description)
        }

        // The launcher bitmap is set first as the default, and applyImageUrl replaces it only when
        // a download succeeds.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, NOTIFICATION_BITMAP_DEFAULT))

        // Only-alert-once keeps later updates, such as playing to paused, from alerting again.
        // Swiping the notification away sends ACTION_STOP.
        builder.setOnlyAlertOnce(true)
            .setDeleteIntent(getKillNotificationIntent(context))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        val compactViewActions = applyVariableActionButtons(builder, stateCompat)
        // The media style, small icon and content intent are applied only when a non-null index
        // array comes back.
        if (compactViewActions != null) applyMediaStyleToNotification(builder, compactViewActions)

        // Fall back to the current playable's image when the metadata has none
        val finalUrl = if (playableMetadata.imageUrl.toString().isNotEmpty()) {
            playableMetadata.imageUrl.toString()
        } else {
            // If the player manager, its current playable or that playable's URL is null, the
            // result is an empty string and no download is attempted.
            PlayerManager.getInstance()?.currentPlayable?.value?.imageUrl ?: ""
        }

        if (finalUrl.isNotEmpty()) applyImageUrl(builder, finalUrl)
        return builder
    }

    private fun applyVariableActionButtons(
        builder: NotificationCompat.Builder,
        stateCompat: PlaybackStateCompat
    ): IntArray? {
        // Collects the indices of the buttons shown in the collapsed media layout, in the order
        // they were added to the builder. Play or pause is added first and stop second.
        val compactViewActions = ArrayList<Int>(3)

        // Play/Pause button
        builder.addAction(if (PlaybackStateUtils.isLoadingOrPlaying(stateCompat)) actionPause else actionPlay)

        // Stop
        builder.addAction(actionStop)
        // Uses the current list size as the value, so on this empty list it adds 0.
        compactViewActions.add(compactViewActions.size)

        return toArray(compactViewActions)
    }

    @Suppress("DEPRECATION")
    fun applyImageUrl(builder: NotificationCompat.Builder, imageUrl: String) = runBlocking {
        // A blank URL ends the block with null and leaves the default large icon in place.
        if (imageUrl.isNullOrBlank()) return@runBlocking null

        // Picasso's get() is a blocking download, so it runs on the IO dispatcher while
        // runBlocking holds the calling thread.
        withContext(Dispatchers.IO) {
            // Only an IOException is caught: it is logged and turned into null, which keeps the
            // default icon. Any other exception propagates out of getNotification.
            try { Picasso.get().load(imageUrl).get() } catch (e: IOException) { Log.w(TAG, "applyImageUrl: image load failed", e); null }
        }?.let { builder.setLargeIcon(it) }
    }

    private fun applyMediaStyleToNotification(builder: NotificationCompat.Builder, compactViewActions: IntArray) {
        // Linking the session token lets the system media controls drive the session. The cancel
        // button fires the same ACTION_STOP intent as the delete action.
        builder.setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(sessionToken)
                    .setShowActionsInCompactView(*compactViewActions)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(getKillNotificationIntent(context))
            )
            .setSmallIcon(R.drawable.ic_status)
            .setContentIntent(createContentIntent())
    }

    private fun isAndroidOOrHigher(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /**
     * Shared by the delete intent and the media style's cancel button, so both stop playback the
     * same way.
     */
    private fun getKillNotificationIntent(context: Context): PendingIntent {
        val intent = androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(
            context, PlaybackStateCompat.ACTION_STOP
        )
        return intent
    }

    /**
     * Runs only from init after the version check. If a channel with this ID already exists, it is
     * reused and none of the settings below are applied.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        // Create a new channel
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            // The user-visible name of the channel.
            val name = "MediaSession"
            // The user-visible description of the channel.
            val description = "MediaSession and MediaPlayer"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)

            // Configure the notification channel.
            mChannel.description = description
            mChannel.enableLights(true)

            // Sets the notification light color for notifications posted to this channel,
            // if the device supports this feature.
            mChannel.lightColor = Color.RED
            // Vibration and sound are turned off so that frequent media updates stay silent.
            mChannel.enableVibration(false)
            mChannel.setSound(null, null)
            notificationManager.createNotificationChannel(mChannel)
            Log.d(TAG, "createChannel: New channel created")
        }
    }

    private fun createContentIntent(): PendingIntent {
        // The non-null assertion throws a NullPointerException if the package has no launch
        // intent.
        val openUI: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // SINGLE_TOP reuses the launch activity when it is already on top instead of stacking
        // another copy.
        openUI.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        return PendingIntent.getActivity(context, CONTENT_INTENT_REQUEST_CODE, openUI, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Copies the list into an IntArray for the vararg call to setShowActionsInCompactView; a null
     * list gives null.
     */
    private fun toArray(integers: List<Int>?): IntArray? {
        if (integers == null) return null

        val size = integers.size
        val result = IntArray(size)
        for (i in 0 until size) {
            result[i] = integers[i]
        }

        return result
    }

    companion object {
        private val TAG = MediaServiceNotificationManager::class.java.simpleName
        private val CHANNEL_ID = "${MediaServiceNotificationManager::class.java.`package`}.channel"
        private const val REQUEST_CODE = 3
        private const val CONTENT_INTENT_REQUEST_CODE = 501
        private val NOTIFICATION_BITMAP_DEFAULT = R.mipmap.ic_launcher
    }
}
