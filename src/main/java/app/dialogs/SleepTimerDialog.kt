/*
 * Lets the user pick a sleep-timer length in minutes and, on confirm, schedules a stop of playback
 * at that time. scheduleSleepTimer reads the picker and stores the length and end time in
 * preferences. It sets a wake-up alarm whose PendingIntent sends an ACTION_MEDIA_BUTTON stop key
 * event to the app's media button receiver, then posts an ongoing notification with the stop time.
 * It finally broadcasts "timer-set" and records an analytics event, and the dialog dismisses
 * whatever the picker value was.
 */
package app.dialogs

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.app.NotificationCompat
import app.base.BaseDialogFragment
import app.coroutines.AppBroadcaster
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.shawnlin.numberpicker.NumberPicker
import java.text.DateFormat
import java.util.Date
import javax.inject.Inject

class SleepTimerDialog : BaseDialogFragment() {


    companion object {
        const val DEFAULT_CODE = 0
    }

    @Inject lateinit var preferencesHelper: PreferencesHelper

    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster



    /**
     * A picker value of -1 schedules nothing but still dismisses; every other value is taken as
     * minutes.
     */
    fun scheduleSleepTimer() {

        val value = requireView().findViewById<NumberPicker>(R.id.timer_dialog_number_picker).value
        when (value) {
            -1 -> {

            }
            else -> {

                // Saved before any context check, so the length is stored even when context is
                // null and no alarm or notification follows.
                preferencesHelper.putInt(preferencesHelper.sleepTimerKey, value)

                val alarmManager =
                    context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager

                // Media button broadcast that stops playback when the alarm fires
                val receiver = ComponentName(
                    MyTunerApp.getInstance().packageName,
                    "com.garlano.mytunerlib.utility.receivers.MyTunerMediaButtonReceiver"
                )
                val keyCode = PlaybackStateCompat.toKeyCode(PlaybackStateCompat.ACTION_STOP)
                val pendingIntent: PendingIntent? = if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    Log.w(
                        "MediaButtonReceiver",
                        "Cannot build a media button pending intent with the given action: 1"
                    )
                    null
                } else {
                    val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
                    mediaButtonIntent.component = receiver
                    mediaButtonIntent.putExtra(
                        Intent.EXTRA_KEY_EVENT,
                        KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
                    )
                    mediaButtonIntent.putExtra("ORIGIN", "TIMER".toByteArray())
                    // keyCode doubles as the request code, so every confirm matches the same
                    // PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras and AlarmManager
                    // replaces the earlier alarm instead of adding a second one.
                    PendingIntent.getBroadcast(
                        context, keyCode, mediaButtonIntent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        else
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }

                val notificationManager =
                    context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

                // value is in minutes: for 30, value * 1000 gives 30000, and times 60 on the next
                // line gives 1800000 ms, so the stop comes 30 minutes from now.
                val durationMillis = value * 1000
                val millisFromNow = System.currentTimeMillis() + durationMillis * 60


                // The same epoch-millisecond instant is passed to the alarm and formatted into the
                // notification text.
                preferencesHelper.putLong(preferencesHelper.sleepTimerEndKey, millisFromNow)

                alarmManager?.set(AlarmManager.RTC_WAKEUP, millisFromNow, pendingIntent)


                val df = DateFormat.getTimeInstance()

                val date = Date(millisFromNow)

                // The notification, channel, broadcast and analytics event run only while the
                // fragment still has a context.
                context?.let { ctx ->

                    val builder = NotificationCompat.Builder(ctx, "DEFAULT_NOTIFICATION_CHANNEL")

                    // Uses the non-localized label as the title when the app label has no resource
                    // id.
                    builder.setContentTitle(
                        if ((ctx.applicationInfo.labelRes == 0))
                            ctx.applicationInfo.nonLocalizedLabel
                        else
                            resources.getString(ctx.applicationInfo.labelRes)
                    )
                    builder.setContentText("Stopping at " + df.format(date))
                    builder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm)

                    builder.setOngoing(true)

                    // Remove the notification when the timer ends
                    builder.setTimeoutAfter(durationMillis * 60L)

                    // Oreo channel-based
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Created with sound and vibration off on every confirm; the builder's
                        // channel id is then replaced with this one, so on O and later the
                        // constructor's channel id is not used.
                        val channel = NotificationChannel(
                            "com.garlano.itunerfree.CHANNEL_NOTIFICATIONS_SLEEP_TIMER",
                            "Sleep timer channel",
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                        channel.description = "channel for media sleep timer of myTuner free and pro"
                        channel.setSound(null, null)
                        channel.enableVibration(false)
                        ctx.getSystemService(NotificationManager::class.java)
                            ?.createNotificationChannel(channel)
                        builder.setChannelId("com.garlano.itunerfree.CHANNEL_NOTIFICATIONS_SLEEP_TIMER")
                    }

                    // The fixed id 3 means a new timer replaces the previous notification instead
                    // of stacking.
                    notificationManager?.notify(3, builder.build())

                    mBroadcastSenderManager.sendBroadcast(Intent("timer-set"))

                    MyTunerApp.getInstance().analyticsManager.trackEvent("SET_SLEEP_TIMER", null)

                    Log.e("Timer", "stopAfter set to : " + df.format(date))

                }

            }

        }
        this.dismiss()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.timer_dialog_cancel_button).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.timer_dialog_confirm_button).setOnClickListener { scheduleSleepTimer() }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.timer_dialog_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
