/*
 * Schedules exact alarms that carry ready-built reminder notifications for radio programs and
 * sports events. It also keeps a serialized list of IntentRecreator records in app-private
 * storage, so that the alarms' broadcast handles can be rebuilt when the process restarts. start()
 * loads reminders in the background, reads that list, rebuilds a PendingIntent per record and
 * registers a receiver that resets everything on removal broadcasts. addReminder and the program
 * path both end in scheduleAlarm, which arms AlarmManager, appends a record and rewrites the file
 * through saveReminders. The record list and the handle table are shared with IO coroutines, so
 * each is changed under its own lock.
 */
package app.coroutines

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import dagger.android.support.DaggerApplication
import app.repository.GeneralRepository
import app.repository.MainRepository
import app.schedule.IntentRecreator
import app.schedule.RadioEvent
import app.schedule.Reminder
import app.schedule.RadioProgram as ScheduledProgram
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.utility.reminder.RemindersReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.ArrayList
import java.util.GregorianCalendar
import java.util.Hashtable
import java.util.LinkedList
import java.util.TimeZone

class ReminderManager (
    val context: DaggerApplication,
    val mainRepository: MainRepository,
    val reminderRepository: GeneralRepository,
    val preferencesHelper: PreferencesHelper,
    val localBroadcaster: AppBroadcaster
) {
    /**
     * addReminder and nextId both use the current value and then advance it, so ids run 0, 1, 2…
     * on each instance; saveReminders does not store this counter.
     */
    internal var idCounter =  0
    /**
     * Alarm broadcast handles keyed by reminder id; deleteSportsReminder looks here to cancel an
     * alarm, and writers lock on the table itself.
     */
    internal val pendingIntents = Hashtable<Int, PendingIntent>()
    /**
     * Records written to the file; each holds a reminder id, a radio id and a trigger time in
     * milliseconds.
     */
    private val reminders = ArrayList<IntentRecreator>()
    /**
     * Groups reminders by trigger time, keeping each time's list in insertion order.
     */
    internal var remindersByTime = Hashtable<Long, LinkedList<Reminder>>()

    val programReminders = ArrayList<Reminder>()
    val eventReminders = ArrayList<Reminder>()

    /**
     * The match is case-sensitive, so a weekday of "EVENT" counts but "event" does not.
     */
    fun isEventReminder(reminder: Reminder): Boolean {
        return reminder.weekday.contains("EVENT", false)
    }

    fun start() {
        // Runs concurrently with the file read below, and start returns without waiting for it.
        CoroutineScope(Dispatchers.IO).launch { loadAllRemindersCoroutine() }

        // Any failure here, such as the file not existing yet on first run, is only printed, and
        // receiver registration below still happens.
        try {
            val fin = context.applicationContext.openFileInput(REMINDER_FILE_NAME)
            // use closes the stream even if readObject throws; the unchecked cast means a wrong
            // element type only fails when an element is used.
            val obj = fin.use {
                val ois = ObjectInputStream(fin)
                @Suppress("UNCHECKED_CAST")
                val read = ois.readObject() as ArrayList<IntentRecreator>
                ois.close()
                read
            }
            // The list is replaced rather than appended to, so a second start does not duplicate
            // records.
            reminders.clear()
            reminders.addAll(obj)
            reminders.forEach {recreator ->
                val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_IMMUTABLE
                } else {
                    0
                }

                val pendingIntent = PendingIntent.getBroadcast(context.applicationContext, REMINDER_REQUEST_CODE, recreator.createIntent(context), pendingIntentFlag)

                synchronized(pendingIntents) {
                    // The key is the record's calendarId narrowed to Int.
                    pendingIntents.put(recreator.calendarId.toInt(), pendingIntent)
                }
            }

            Log.e("INTENTS", obj.toString())
        } catch (e: Throwable) {
            e.printStackTrace(System.err)
        }
        // Any of these four actions makes clearReceiver call resetReminders.
        localBroadcaster.registerReceivers(clearReceiver, REMOVE_REMINDER, REMOVE_EVENT_REMINDER, REMOVE_SPORTS_REMINDER, REMOVE_PROGRAM_REMINDER)
    }

    /**
     * Serializes a shallow clone under the list's lock so the file gets one consistent snapshot;
     * errors are printed and the caller is not told.
     */
    fun saveReminders() {
        synchronized(reminders) {
            try {
                val fout = context.applicationContext.openFileOutput(REMINDER_FILE_NAME, Context.MODE_PRIVATE)
                fout.use {
                    val oos = ObjectOutputStream(fout)
                    oos.apply {
                        (reminders.clone() as? ArrayList<*>)?.let { writeObject(it) }
                    }

                    oos.close()
                }
            } catch (e: Throwable) {
                e.printStackTrace(System.err)
            }
        }
    }

    /**
     * Only the handle table is cleared here; the two reload coroutines run concurrently with no
     * order between them.
     */
    fun resetReminders() {
        synchronized(pendingIntents) {
            pendingIntents.clear()
        }

        CoroutineScope(Dispatchers.IO).launch { resetProgramReminders() }
        CoroutineScope(Dispatchers.IO).launch { resetEventReminders() }
    }

    /**
     * The work runs on an IO coroutine. When AlarmManager is unavailable nothing is removed, but
     * otherwise the repository entry is removed and the file rewritten even when no handle was
     * found.
     */
    fun deleteSportsReminder(eventReminder: Reminder) {
        CoroutineScope(Dispatchers.IO).launch {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            if (alarmManager != null) {
                val pendingIntent = pendingIntents[eventReminder.id.toInt()]
                if (pendingIntent != null) {
                    alarmManager.cancel(pendingIntent)
                    synchronized(pendingIntents) {
                        pendingIntents.remove(eventReminder.id.toInt())
                    }
                }
                reminderRepository.removeReminder(eventReminder)
                saveReminders()
            }
        }
    }

    /**
     * Returns false when secondsToTrigger is -1 or the event has already started; otherwise
     * returns the repository's result. A true result schedules an alarm with origin type 2.
     */
    fun addReminder(radioEvent: RadioEvent, radio: Radio, secondsToTrigger: Long): Boolean {
        if (secondsToTrigger != -1L) {
            val value = GregorianCalendar(TimeZone.getTimeZone("GMT"))
            // startDate is in seconds, so 1000 becomes 1000000 ms.
            value.timeInMillis = radioEvent.startDate.toLong() * 1000L
            // The calendar's own zone is GMT, whose offset is 0, so the time stays at startDate ×
            // 1000.
            value.timeInMillis =
                value.timeInMillis - value.timeZone.getOffset(value.timeInMillis)
            // after compares instants, so the default zone of the "now" calendar does not change
            // the result.
            if (value.after(GregorianCalendar(TimeZone.getDefault()))) {
                // The id is taken before the repository write so that the stored reminder and the
                // alarm share it.
                val id = idCounter
                idCounter += 1
                // Blocks the calling thread until the repository write finishes.
                val result = runBlocking {
                    withContext(Dispatchers.IO) { addSportsEventReminder(id, radio, radioEvent, secondsToTrigger, this@ReminderManager) }
                }
                if (result) {
                    scheduleAlarm(
                        value.timeInMillis,
                        radio,
                        radioEvent.title,
                        id,
                        2
                    )

                    localBroadcaster.sendBroadcast(Intent(ADD_EVENT_REMINDER))
                    MyTunerApp.logEvent("REMINDER_ADDED", null)
                }
                return result
            }
        }
        return false
    }

    /**
     * A time of -1 means none and is skipped. The lock covers only the per-time list; the table
     * put happens outside it.
     */
    internal fun addToTimeIndex(reminder: Reminder, time: Long) {
        if (time != -1L) {
            val list = remindersByTime[time] ?: LinkedList()
            synchronized(list) {
                list.addLast(reminder)
            }

            remindersByTime[time] = list
        }
    }

    internal suspend fun addRadioReminder(program: ScheduledProgram, radio: Radio, id: Int, notify: Boolean): Boolean {
        return withContext(Dispatchers.IO) { app.coroutines.addRadioReminder(id, radio, program, notify, this@ReminderManager) }
    }

    private suspend fun loadRadioBitmap(radio: Radio): Bitmap? {
        return withContext(Dispatchers.IO) { loadRadioBitmapCoroutine(radio) }
    }

    /**
     * Returns the current value and then increments it: the first call gives 0.
     */
    internal fun nextId(): Int {
        return idCounter++
    }

    /**
     * Builds the notification now and carries it inside the alarm's Intent as the NOTIFICATION
     * extra. It then arms the alarm, records it and rewrites the file.
     */
    internal fun scheduleAlarm(
        triggerAt: Long,
        radio: Radio,
        text: String,
        reminderId: Int,
        remindType: Int
    ) {
        val reminderIntent = Intent(context.applicationContext, RemindersReceiver::class.java)
        reminderIntent.putExtra("TAG", preferencesHelper.getDeviceToken())
        reminderIntent.putExtra("NEXTID", reminderId)

        // The action, e.g. "5-123-1000", makes each alarm Intent distinct under Intent equality,
        // so handles sharing REMINDER_REQUEST_CODE do not replace each other.
        reminderIntent.action = "${reminderId}-${radio.id}-$triggerAt"

        // Every reminder uses the same delete Intent with request code 0, so FLAG_CANCEL_CURRENT
        // replaces the previous handle each time.
        val deleteNotificationIntent = Intent(REMOVE_REMINDER)
        val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else
            PendingIntent.FLAG_CANCEL_CURRENT

        val deleteNotificationPendingIntent = PendingIntent.getBroadcast(context.applicationContext, 0, deleteNotificationIntent, pendingIntentFlag)

        // Named by class name: the launcher activity is built with the screens that need this manager.
        val startActivityIntent = Intent().setClassName(context.applicationContext, "com.garlano.mytunerlib.ui.activities.StarterSplashActivity")
        startActivityIntent.putExtra("RADIOID", radio.id)
        startActivityIntent.putExtra("ORIGIN", remindType)
        startActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Using reminderId as the request code keeps one open handle per reminder, since these
        // Intents differ only in extras.
        val openNotificationPendingIntent = PendingIntent.getActivity(context.applicationContext, reminderId, startActivityIntent, pendingIntentFlag)

        // Waits on the calling thread for the bitmap load on IO.
        val radioImage = runBlocking { loadRadioBitmap(radio) }

        val builder = NotificationCompat.Builder(context.applicationContext, CHANNEL_NOTIFICATIONS_REMINDER_ID_USER)

        builder.setContentTitle(radio.title)
        builder.setContentText(text)
        builder.setColor(context.resources.getColor(R.color.mytuner_old_main_color))
        builder.setColorized(true)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setAutoCancel(true)
        builder.setWhen(triggerAt)
        builder.setShowWhen(true)
        builder.setContentIntent(openNotificationPendingIntent)
        builder.setDeleteIntent(deleteNotificationPendingIntent)
        builder.setChannelId(CHANNEL_NOTIFICATIONS_REMINDER_ID_USER)
        // 0 is NotificationCompat.PRIORITY_DEFAULT.
        builder.setPriority(0)
        val notif = builder.build()

        reminderIntent.putExtra("NOTIFICATION", notif)
        val pendingIntent = PendingIntent.getBroadcast(context.applicationContext,
            REMINDER_REQUEST_CODE, reminderIntent,
            pendingIntentFlag
        )

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        // From API 23 the alarm also fires in Doze; RTC_WAKEUP takes wall-clock milliseconds and
        // wakes the device. If AlarmManager is null, no alarm is set but the record is still
        // saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager?.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        } else {
            alarmManager?.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        }
        // The record and handle are stored only after arming, and then the whole list is
        // rewritten.
        synchronized(reminders) {
            reminders.add(IntentRecreator(reminderId.toLong(), radio.id, triggerAt))
        }
        synchronized(pendingIntents) {
            pendingIntents.put(reminderId, pendingIntent)
        }
        saveReminders()
    }

    /**
     * Channels exist only from API 26; this one is created with no sound and no vibration.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val radioStationsChannel = NotificationChannel(CHANNEL_NOTIFICATIONS_REMINDER_ID_USER, "Reminders channel", NotificationManager.IMPORTANCE_DEFAULT)
            radioStationsChannel.description = "channel for programs and events notification of myTuner free and pro"
            radioStationsChannel.setSound(null, null)
            radioStationsChannel.enableVibration(false)
            val notificationManager = context.applicationContext.getSystemService(NotificationManager::class.java)

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(radioStationsChannel)
            }
        }
    }

    private val clearReceiver = object: BroadcastReceiver() {
        // Any non-null Intent triggers the reset, whatever its action.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                resetReminders()
            }
        }
    }

    companion object {
        private const val REMINDER_FILE_NAME = "PROGRAMANDEVENTSFILE.BIN"
        /**
         * Shared by every alarm broadcast and by the handles that start rebuilds.
         */
        private const val REMINDER_REQUEST_CODE = 2121
        private const val CHANNEL_NOTIFICATIONS_REMINDER_ID_USER = "com.garlano.itunerfree.CHANNEL_NOTIFICATIONS_REMINDER_PROGRAMEVENTS"
        private const val ADD_EVENT_REMINDER = "add-event-reminder"
        private const val REMOVE_REMINDER = "delete-reminder"
        private const val REMOVE_EVENT_REMINDER = "delete-event-reminder"
        private const val REMOVE_SPORTS_REMINDER = "delete-sports-reminder"
        private const val REMOVE_PROGRAM_REMINDER = "delete-program-reminder"
    }
}
