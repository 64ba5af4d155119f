/*
 * Builds the media-style notification used during playback, with media-button actions and a
 * notification channel. The constructor looks up the system NotificationManager and prepares the
 * play, pause and stop actions as media-button pending intents. On Android O and later it also
 * registers the channel if it is missing. buildNotification then reuses those actions and the
 * session token on each call to return a fresh NotificationCompat.Builder from the playback state,
 * text metadata and an optional bitmap, leaving build() and posting to the caller.
 */
package playback.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import app.schedule.NotificationPlayableMetadata
import app.schedule.NowPlaying
import com.garlano.itunerpro.R

/**
 * Responsible for building a notification that can be used
 * in conjunction with a foreground service to show media playback information.
 */
@Suppress("MemberVisibilityCanBePrivate")
class MediaNotificationBuilder(private val context: Context,
                               token: MediaSessionCompat.Token) {

    /**
     * Created once and reused by every buildNotification call; each sends a media-button broadcast
     * carrying the matching PlaybackStateCompat action.
     */
    private val playAction: NotificationCompat.Action
    private val pauseAction: NotificationCompat.Action
    private val stopAction: NotificationCompat.Action
    private val token: MediaSessionCompat.Token
    /**
     * Exposed so NotificationManager2 can post updates with notify while the service is not in the
     * foreground.
     */
    val notificationManager: NotificationManager

    init {
        this.token = token
        //region Añadir botones y setup notif channel
        notificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager

        playAction = NotificationCompat.Action(
                R.drawable.ic_media_play_dark,
                context.getString(R.string.content_description_player_play),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY))

        pauseAction = NotificationCompat.Action(
                R.drawable.ic_media_pause_dark,
                context.getString(R.string.content_description_player_pause),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE))

        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_CANCEL_CURRENT alone,
        // which cancels any earlier pending intent with the same request code before creating the
        // new one.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_CANCEL_CURRENT
        }

        val favoriteAction = NotificationCompat.Action(
                R.drawable.toggle_fav_selector,
                context.getString(R.string.content_description_player_favorite),
                PendingIntent.getBroadcast(
                        context, 3,
                        Intent("COMMAND_TOGGLE_FAVORITE"),
                        flag))

        stopAction = NotificationCompat.Action(
                R.drawable.ic_media_stop_dark,
                context.getString(R.string.content_description_player_stop),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP))

        val nextAction = NotificationCompat.Action(
                R.drawable.ic_media_next_dark,
                context.getString(R.string.content_description_player_next),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT))

        val prevAction = NotificationCompat.Action(
                R.drawable.ic_media_previous_dark,
                context.getString(R.string.content_description_player_previous),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))

        //endregion

        // Create the notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = CHANNEL_ID
            // Created only when absent, so the settings below take effect on first creation and an
            // existing channel is reused as it is.
            if (notificationManager.getNotificationChannel(channel) == null) {

                val notificationChannel = NotificationChannel(channel,
                        "MediaSession",
                        NotificationManager.IMPORTANCE_DEFAULT)

                        .apply {
                            description = "MediaSession and MediaPlayer"
                            enableLights(true)
                            lightColor = Color.RED
                            enableVibration(false)
                            // A null sound with vibration off keeps the channel silent even at
                            // IMPORTANCE_DEFAULT.
                            setSound(null, null)
                        }

                notificationManager.createNotificationChannel(notificationChannel)
                Log.d("b", "createChannel: New channel created")

            }
        }
    }

    /**
     * The title is always metadata.title; the text comes from nowPlaying only when both artist and
     * song title are non-empty. Example: an artist with an empty songTitle, or a null nowPlaying,
     * shows metadata.description instead.
     */
    fun buildNotification(playbackState: PlaybackStateCompat,
                          metadata: NotificationPlayableMetadata,
                          nowPlaying: NowPlaying?,
                          bitmap: Bitmap?): NotificationCompat.Builder {

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)

        nowPlaying?.let {
            val artist = nowPlaying.artist
            val track = nowPlaying.songTitle
            if (artist != null && !artist.isEmpty() && track != null && !track.isEmpty()) {
                notificationBuilder.setContentTitle(metadata.title)
                notificationBuilder.setContentText(nowPlaying.formatTitle())
            } else {
                notificationBuilder.setContentTitle(metadata.title)
                notificationBuilder.setContentText(metadata.description)
            }
        } ?: run {
            notificationBuilder.setContentTitle(metadata.title)
            notificationBuilder.setContentText(metadata.description)
        }

        // A null bitmap leaves the notification without a large icon, which happens when artwork
        // has no URL or fails to load.
        notificationBuilder.setLargeIcon(bitmap)

        val stopIntent = createStopIntent(context)
        // Only the first post alerts, and later updates under the same ID change silently;
        // PRIORITY_HIGH matters only before Android O, where channel importance does not apply.
        notificationBuilder.setOnlyAlertOnce(true)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        // Dismissing the notification is delivered as a media-button ACTION_STOP, like pressing
        // stop.
        stopIntent?.let { notificationBuilder.setDeleteIntent(it) }

        val playPauseActionIndex: Int
        val actionIndices = ArrayList<Int>(3)

        // Conditional set button play/pause
        val playOrPause = if (playbackState.state == PlaybackStateCompat.STATE_BUFFERING ||
                playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                playbackState.state == PlaybackStateCompat.STATE_CONNECTING) {
            // Buffering and connecting count as playing so playback can be paused while loading;
            // any other state shows play.
            pauseAction
        } else {
            playAction
        }

        // Add play or pause notification button
        notificationBuilder.addAction(playOrPause)
        // actionIndices is empty here, so play/pause gets index 0, its position as the first
        // action; stop becomes index 1 but is never listed, so the compact view shows only
        // play/pause.
        playPauseActionIndex = actionIndices.size
        actionIndices.add(playPauseActionIndex)

        // Add stop notification button
        notificationBuilder.addAction(stopAction)

        val style = with(MediaStyle()) {
            val actionArray = IntArray(actionIndices.size)
            for (i in actionArray.indices) {
                actionArray[i] = actionIndices[i]
            }
            setShowActionsInCompactView(*actionArray)
            val stopIntent = createStopIntent(context)
            if (stopIntent != null) {
                // The style's cancel button sends the same ACTION_STOP as the delete intent.
                setCancelButtonIntent(createStopIntent(context))
            }
            // Links the notification to the media session so the system can tie these controls to
            // it.
            setMediaSession(token)
            this
        }

        notificationBuilder.setStyle(style)
        notificationBuilder.setSmallIcon(R.drawable.ic_status)

        // Returns null when the app has no launcher activity, in which case the flag assignment is
        // skipped; SINGLE_TOP reuses the activity if it is already on top.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        launchIntent?.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

        var flag = PendingIntent.FLAG_CANCEL_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = flag or PendingIntent.FLAG_IMMUTABLE
        }

        // Tapping the notification opens the app; request code 501 keeps this pending intent apart
        // from those with other codes.
        var intent = PendingIntent.getActivity(context, 501, launchIntent, flag)
        notificationBuilder.setContentIntent(intent)

        return notificationBuilder
    }

    /**
     * Builds a fresh ACTION_STOP media-button broadcast on each call, used for both the delete
     * intent and the cancel button.
     */
    fun createStopIntent(context: Context): PendingIntent? {
        return MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)
    }

    companion object {
        /**
         * Made from Package.toString() plus ".channel"; if getPackage() returns null, the
         * concatenation yields "null.channel". Channel creation and every builder use this same
         * ID.
         */
        private val CHANNEL_ID: String = MediaNotificationBuilder::class.java.getPackage()?.toString() +
                ".channel"
    }
}
