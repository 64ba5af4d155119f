/*
 * Full-screen alarm screen that shows over the lock screen, starts alarm playback through the
 * media service, and lets the user dismiss, keep playing or snooze. onCreate binds the views and
 * builds a MediaBrowserConnection with a playback listener and a connection listener. onStart
 * connects and onStop disconnects, so the connection lives only while the activity is visible. On
 * connect the activity sends the play-alarm command once. Every connect, metadata change or
 * playback change calls playAlarm, which refreshes the views from the controller in a background
 * coroutine, or shows the welcome state when there is no controller.
 */
package com.garlano.mytunerlib.ui.activities

import app.alarm2.AlarmViewsUpdateCoroutine
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.player.connection.MediaBrowserConnection
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.ui.views.RoundCornersImageView
import com.garlano.mytunerlib.utility.alarm.AlarmScheduler
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import media.session.MapCommonHolder
import java.util.Calendar

class AlarmActivity : BaseActivity(), View.OnClickListener {

    /**
     * Field injection target; in this class it is used only to schedule the snoozed alarm.
     */
    @Inject
    lateinit var mAlarmScheduler: AlarmScheduler
    lateinit var mTitleTv: TextView
    lateinit var mSubtitleTv: TextView
    lateinit var mIconIv: RoundCornersImageView
    lateinit var blurredBackgroundIv: ImageView
    lateinit var mMediaBrowserConnection: MediaBrowserConnection
    /**
     * Guards the play command. onStart reconnects each time the activity comes back to the
     * foreground, and without this flag each reconnect would start the alarm again. It is reset
     * only by a new activity instance.
     */
    var alarmCommandSent = false
    @Inject
    lateinit var mapServiceToActivity: MapCommonHolder

    /**
     * Shows the welcome text and the placeholder station icon
     */
    fun showWelcomeState() {
        // Used when there is no media controller, so the screen still shows something.
        mTitleTv.text = resources.getString(R.string.TRANS_WELCOME)
        mSubtitleTv.text = ""
        mIconIv.setImageDrawable(resources.getDrawable(R.drawable.mytuner_vec_placeholder_stations_compat))
    }

    override fun onClick(v: View) {
        // Null while the browser is not connected; the safe calls then skip stop, but each button
        // still finishes the activity.
        val mediaController = mMediaBrowserConnection.controller
        when (v.id) {
            R.id.alarm_btn_dismiss_alarm -> {
                mediaController?.transportControls?.stop()
                finish()
            }

            // Closes the screen and leaves playback running.
            R.id.alarm_btn_keep_playing -> finish()


            R.id.alarm_btn_snooze_alarm -> {
                mediaController?.transportControls?.stop()

                // Snooze for ten minutes
                val cal = Calendar.getInstance()
                // Example: snoozing at 07:55 schedules the alarm for 08:05 in the default time
                // zone that Calendar.getInstance() uses.
                cal.add(Calendar.MINUTE, 10)

                // Schedule the snoozed alarm and close the activity
                mAlarmScheduler.scheduleAlarm(this, -1, cal, false)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fullscreen window that keeps the screen on
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_alarm)
        // The keep-screen-on flag is added after setContentView and holds for as long as this
        // window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Ensure activity appears on top of the Keyguard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // On API 27 and up, these activity calls take the place of the window flags used in
            // the else branch.
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardMgr = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            keyguardMgr?.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        findViewById<Button>(R.id.alarm_btn_dismiss_alarm).setOnClickListener(this)
        findViewById<Button>(R.id.alarm_btn_keep_playing).setOnClickListener(this)
        findViewById<Button>(R.id.alarm_btn_snooze_alarm).setOnClickListener(this)

        mTitleTv = findViewById(R.id.alarm_tv_title)
        mSubtitleTv = findViewById(R.id.alarm_tv_subtitle)
        mIconIv = findViewById(R.id.alarm_iv_icon)
        blurredBackgroundIv = findViewById(R.id.alarm_iv_sp_blurred_bg)

        // The connection is created once per activity instance, and its listeners are attached
        // before onStart connects so no callback is missed.
        mMediaBrowserConnection = MediaBrowserConnection(this, PlayerMediaService::class.java)
        mMediaBrowserConnection.addListener(PlaybackCallback())
        mMediaBrowserConnection.connectionListener = ConnectionCallback()
    }

    override fun onStart() {
        super.onStart()
        mMediaBrowserConnection.connect()
    }

    override fun onStop() {
        super.onStop()
        mMediaBrowserConnection.disconnect()
    }

    inner class ConnectionCallback : MediaBrowserConnection.ConnectionStateListener {
        override fun onConnected() {
            Log.d("ALARM", "onConnected()")

            if (!alarmCommandSent) {
                val mediaController = mMediaBrowserConnection.controller
                mediaController?.sendCommand("COMMAND_PLAY_ALARM", null, null)
                alarmCommandSent = true
            }
            // Runs on every connect, reconnects included, so the views are refreshed even when the
            // command is not sent again.
            playAlarm(this@AlarmActivity)
        }

        override fun onDisconnected() {
            Log.d("ALARM", "onDisconnected()")
        }
    }

    inner class PlaybackCallback : MediaBrowserConnection.ControllerListener {
        /**
         * Both callbacks redraw through the same playAlarm path, so any metadata or state change
         * updates the views.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            playAlarm(this@AlarmActivity)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playAlarm(this@AlarmActivity)
        }
    }

    companion object {
        const val ZERO: Int = 0

        @JvmStatic
        fun playAlarm(activity: AlarmActivity) {
            val controller = activity.mMediaBrowserConnection.controller
            if (controller != null) {
                // Each call runs the view update on an IO-dispatched coroutine in its own new
                // scope; the updater gets both the activity and the controller.
                val scope = CoroutineScope(Dispatchers.IO)
                scope.launch { AlarmViewsUpdateCoroutine(activity, controller).updateViews() }
            } else {
                // Reached before the connection exists or when it has no controller.
                activity.showWelcomeState()
            }
        }
    }
}
