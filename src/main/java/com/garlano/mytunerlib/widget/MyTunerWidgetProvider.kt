/*
 * Renders the home-screen widget from player state that arrives by broadcast. onReceive copies
 * title, subtitle, playable flag and playback state from ACTION_APPWIDGET_UPDATE extras into
 * fields and decodes any image bytes. It then hands the intent to AppWidgetProvider, whose
 * dispatch reaches onUpdate, and onUpdate calls updateViews to turn those fields into RemoteViews
 * for every placed instance. onEnabled reads no extras, so it renders the initial values, which
 * give the empty-state layout because hasPlayable starts false.
 */
package com.garlano.mytunerlib.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.RemoteViews
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.ui.activities.StarterSplashActivity

class MyTunerWidgetProvider : AppWidgetProvider(), ServiceConnection {
    /**
     * Selects the player layout or the empty-state layout in updateViews; set only from
     * EXTRA_HASPLAYABLE.
     */
    private var hasPlayable = false

    /**
     * Artwork decoded from EXTRA_IMAGE; null shows the launcher icon instead.
     */
    private var mImage: Bitmap? = null

    private var mTitle: String? = ""

    private var mSubitle: String? = ""

    /**
     * A PlaybackStateCompat state constant; it picks the play/pause icon and the command sent on
     * click.
     */
    private var mPlayerState = PlaybackStateCompat.STATE_STOPPED

    /**
     * Builds a complete RemoteViews from the fields on each call and replaces the layout of this
     * provider's widgets with it.
     */
    private fun updateViews(context: Context) {
        val packageName = context.packageName
        val remoteViews = RemoteViews(packageName, R.layout.widget_layout)

        if (hasPlayable) {
            val curImage = mImage
            if (curImage != null) {
                remoteViews.setImageViewBitmap(R.id.iv_artwork, curImage)
            } else {
                remoteViews.setImageViewResource(R.id.iv_artwork, R.mipmap.ic_launcher)
            }
            remoteViews.setTextViewText(R.id.tv_title, mTitle)
            remoteViews.setTextViewText(R.id.tv_subtitle, mSubitle)

            // Buffering and connecting hide the button and show the spinner, playing shows the
            // pause icon, and any other state, e.g. STATE_PAUSED or STATE_STOPPED, shows the play
            // icon.
            when (mPlayerState) {
                PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_CONNECTING -> {
                    remoteViews.setImageViewResource(R.id.btn_play_pause,
                        R.drawable.mytuner_vec_player_animation
                    )
                    remoteViews.setViewVisibility(R.id.btn_play_pause, View.GONE)
                    remoteViews.setViewVisibility(R.id.pb_loading, View.VISIBLE)
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    remoteViews.setImageViewResource(R.id.btn_play_pause,
                        R.drawable.mytuner_vec_pause
                    )
                    remoteViews.setViewVisibility(R.id.btn_play_pause, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.pb_loading, View.GONE)
                }
                else -> {
                    remoteViews.setImageViewResource(R.id.btn_play_pause,
                        R.drawable.mytuner_vec_play
                    )
                    remoteViews.setViewVisibility(R.id.btn_play_pause, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.pb_loading, View.GONE)
                }
            }
        } else {
            // Empty state: placeholder artwork, app name, a fixed message, and both the button and
            // the spinner hidden.
            remoteViews.setImageViewResource(R.id.iv_artwork,
                R.drawable.mytuner_vec_placeholder_stations
            )
            remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.app_name))
            remoteViews.setTextViewText(R.id.tv_subtitle, "Nothing to play right now.")
            remoteViews.setViewVisibility(R.id.pb_loading, View.GONE)
            remoteViews.setViewVisibility(R.id.btn_play_pause, View.GONE)
        }

        var intent = Intent(context, PlayerMediaService::class.java)
        intent.action = "NOTIFICATION_COMMAND"
        // The button sends COMMAND_STOP only while playing; any other state, buffering included,
        // sends COMMAND_PLAY.
        intent.putExtra(
            "NOTIFICATION_COMMAND",
            if (mPlayerState == PlaybackStateCompat.STATE_PLAYING || mPlayerState == PlaybackStateCompat.STATE_PLAYING ) "COMMAND_STOP" else "COMMAND_PLAY"
        )
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_CANCEL_CURRENT alone;
        // cancelling the current PendingIntent makes the new command extra take effect.
        val piFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
        else PendingIntent.FLAG_CANCEL_CURRENT
        val playStopPendingIntent = PendingIntent.getService(context, 7, intent, piFlags)
        remoteViews.setOnClickPendingIntent(R.id.btn_play_pause, playStopPendingIntent)

        intent = Intent(context, StarterSplashActivity::class.java)
        // NEW_TASK is required because the activity is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val activityPendingIntent =
            PendingIntent.getActivity(context, 6, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_CANCEL_CURRENT)
        // A tap anywhere on the widget root opens the splash activity.
        remoteViews.setOnClickPendingIntent(R.id.widget_view_root, activityPendingIntent)

        // Updating by component name applies the same views to all placed instances, whatever ids
        // onUpdate received.
        val thisWidget = ComponentName(context, MyTunerWidgetProvider::class.java)
        val manager = AppWidgetManager.getInstance(context)
        manager.updateAppWidget(thisWidget, remoteViews)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        updateViews(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == intent.action) {
            // Missing extras fall back to empty strings, false and STATE_STOPPED, so each update
            // broadcast must carry every value it wants shown.
            mTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""
            mSubitle = intent.getStringExtra(EXTRA_SUBTITLE) ?: ""
            hasPlayable = intent.getBooleanExtra(EXTRA_HASPLAYABLE, false)
            mPlayerState = intent.getIntExtra(EXTRA_PLAYERSTATE, PlaybackStateCompat.STATE_STOPPED)
        }

        // Runs for every action: new bytes recycle the previous bitmap before decoding, a decode
        // that runs out of memory yields null, and a broadcast without EXTRA_IMAGE also leaves
        // mImage null.
        mImage = intent.getByteArrayExtra(EXTRA_IMAGE)?.run {
            mImage?.recycle()
            try {
                BitmapFactory.decodeByteArray(this, 0, this.size)
            } catch (e: OutOfMemoryError) {
                null
            }
        }

        // Called last so that when the base class dispatches to onUpdate, updateViews sees the
        // fields just set.
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateViews(context)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    /**
     * Extra keys that senders put in the ACTION_APPWIDGET_UPDATE broadcast.
     */
    companion object {
        const val EXTRA_PLAYERSTATE = "MyTunerWidgetProvider.mPlayerState"
        const val EXTRA_HASPLAYABLE = "MyTunerWidgetProvider.hasPlayable"
        const val EXTRA_IMAGE = "MyTunerWidgetProvider.mImage"
        const val EXTRA_TITLE = "MyTunerWidgetProvider.mTitle"
        const val EXTRA_SUBTITLE = "MyTunerWidgetProvider.mSubitle"
    }
}
