/*
 * Settings screen built on the AndroidX preference library. It inflates an XML preference tree and
 * keeps summaries in step with stored values. Some value changes also trigger work here: the
 * wake-up alarm is rescheduled, a sleep timer with an ongoing notification is armed or cancelled,
 * and equalizer changes are broadcast. Dependencies are injected in onAttach, the media browser
 * connection is built in onCreateView and the view model is fetched in onActivityCreated; onStart
 * then connects to the media service and refreshes every summary. The SharedPreferences listener
 * is registered only between onResume and onPause, so edits made while paused do not reach
 * onSharedPreferenceChanged. Playback state reported by the media callbacks decides whether the
 * sleep timer can be edited, and a custom adapter and dialog factory attach click handling and
 * custom dialogs to specific keys.
 */
package app.alarm.ui

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.media.audiofx.Equalizer
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.preference.expandable_list.ExpandableListPreference
import com.garlano.mytunerlib.preference.number_picker.NumberPickerPreference
import com.garlano.mytunerlib.preference.support_dialog.SupportPreference
import com.garlano.mytunerlib.preference.time_dialog.TimePreference
import com.garlano.mytunerlib.preference.webview.WebViewPreference
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.ui.activities.OnboardingActivity
import com.garlano.mytunerlib.ui.activities.tablet.TabletOnboardingActivity
import com.garlano.mytunerlib.utility.alarm.AlarmScheduler
import app.viewmodels.SettingsViewModel
import app.viewmodels.SetNotificationStatusCoroutine
import app.ui.preference.TimePreferenceDialog
import app.ui.picker.NumberPickerPreferenceDialog
import app.ui.preference.ExpandableListPreferenceDialog
import app.ui.preference.WebViewPreferenceDialog
import app.dialog.SupportPreferenceDialog
import app.dialogs.ConsentDialogFragment
import app.dialogs.CustomRadioDialogFragment
import app.dialogs.RedeemDialog
import app.coroutines.AppBroadcaster
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.player.connection.MediaBrowserConnection
import android.content.ComponentName
import androidx.media.session.MediaButtonReceiver
import com.garlano.mytunerlib.utility.receivers.MyTunerMediaButtonReceiver
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

/**
 * Acts as its own shared-preference listener and as the click listener for the keys wired up in
 * SettingsAdapter; onPreferenceClick dispatches on the preference key.
 */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Filled by AndroidSupportInjection in onAttach, like every injected field, and used in
     * onActivityCreated to obtain SettingsViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Its mPreferences SharedPreferences object is the one the change listener is registered on
     * and the one alarm scheduling reads from.
     */
    @Inject
    lateinit var mPreferences: PreferencesHelper

    @Inject
    lateinit var mAlarmScheduler: AlarmScheduler

    @Inject
    lateinit var mBroadcastSenderManager: AppBroadcaster

    /**
     * Assigned in onCreateView only when a context is available, then connected in onStart and
     * disconnected in onStop.
     */
    lateinit var mMediaBrowserConnection: MediaBrowserConnection
    /**
     * Obtained in onActivityCreated; used for radio lookups in updateAlarmPreferences and by the
     * notification-permission coroutine.
     */
    lateinit var mSettingsViewModel: SettingsViewModel

    /**
     * Set only when the host context implements DialogPresenter, which is why onPreferenceClick
     * checks isInitialized before using it.
     */
    lateinit var mDialogPresenter: DialogPresenter

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The getInt default covers a missing argument key and the elvis covers missing arguments;
        // both fall back to the main preferences file.
        val prefResource = arguments?.getInt("PreferencesFragment.ARG_PREFS_RES", R.xml.preferences)
                ?: R.xml.preferences
        addPreferencesFromResource(prefResource)
    }

    override fun setPreferenceScreen(group: PreferenceScreen) {
        // Remove the reserved icon space of every preference in the screen
        SettingsHelper.resetGroupState(group)
        // Icon space is cleared before super binds the screen, so the first layout already has no
        // reserved icon gap.
        super.setPreferenceScreen(group)
    }

    /**
     * Refreshes alarm summaries and enabled states, starts the alarm radio preference setup, and
     * reschedules the alarm from stored values; called from onStart and for any of the four alarm
     * keys in onSharedPreferenceChanged.
     */
    fun updateAlarmPreferences() {
        if (!isAdded) return

        val prefs = mPreferences.mPreferences

        // Update the sub preference status relative to the alarm enabling
        val alarmPreference = findPreference<Preference>(getString(R.string.pref_key_alarm)) as? CheckBoxPreference
        val alarmDaysPreference = findPreference<Preference>(getString(R.string.pref_key_alarm_days)) as? MultiSelectListPreference
        val alarmHourPreference = findPreference<Preference>(getString(R.string.pref_key_alarm_time)) as? TimePreference
        val alarmRadioPreference = findPreference<Preference>(getString(R.string.pref_key_alarm_radio)) as? ExpandableListPreference

        // Summaries are updated only if the alarm, radio and days preferences all exist; the time
        // preference is optional and handled with safe calls.
        if (alarmPreference != null && alarmRadioPreference != null && alarmDaysPreference != null) {
            val isAlarmChecked = mPreferences.getAlarmEnabled()
            val alarmDaysValue = alarmDaysPreference.values

            if (isAlarmChecked) {
                alarmPreference.summary = getString(R.string.TRANS_GENERAL_ON)
            } else {
                alarmPreference.summary = getString(R.string.TRANS_GENERAL_OFF)
            }

            // Disable the other alarm configuration if needed
            alarmDaysPreference.isEnabled = isAlarmChecked
            alarmHourPreference?.isEnabled = isAlarmChecked
            alarmRadioPreference.isEnabled = isAlarmChecked

            // update alarm radio preference
            val radioId = alarmRadioPreference.persistedValue
            // A persisted value of "-1" or the string "null" means no specific radio and shows the
            // last-radio text; any other value is parsed as a Long id, and the summary becomes
            // that radio's title, or null if the view model finds none.
            if (radioId != "-1" && radioId != "null") {
                val radio = mSettingsViewModel.getRadioById(java.lang.Long.parseLong(radioId.toString()))
                alarmRadioPreference.summary = radio?.title
            } else {
                alarmRadioPreference.summary = getString(R.string.TRANS_PREF_ALARM_LAST_RADIO)
            }
            // update alarm preference
            val alarmTime = mPreferences.getAlarmTime()
            if (alarmTime.isNotEmpty()) {
                val alarmHour = TimePreference.parser.parseHour(alarmTime)
                val alarmMin = TimePreference.parser.parseMinute(alarmTime)
                // A -1 from either parser is treated as an unreadable time, and the summary falls
                // back to 12h00.
                if (alarmHour != -1 && alarmMin != -1) {
                    val sb = StringBuilder()
                    // Values below 10 get a leading 0, so hour 7 and minute 5 give "07h05", while
                    // 14 and 30 give "14h30".
                    sb.append(if (alarmHour < 10) 0 else "").append(alarmHour).append("h")
                    sb.append(if (alarmMin < 10) 0 else "").append(alarmMin)
                    alarmHourPreference?.summary = sb.toString()
                } else {
                    alarmHourPreference?.summary = "12h00"
                }
            } else {
                alarmHourPreference?.summary = "12h00"
            }

            // update alarm week preferences
            if (alarmDaysValue != null && !alarmDaysValue.isEmpty()) {

                // Copies the set into a list so it can be sorted; values are compared as strings,
                // which matches numeric order while each is a single digit.
                val values = ArrayList(alarmDaysValue)
                values.sort()

                val daysString = ArrayList<String>()
                for (i in values.indices) {
                    val day = Integer.parseInt(values[i])

                    val cal = Calendar.getInstance()
                    // Each value is used as a Calendar.DAY_OF_WEEK number (SUNDAY is 1, SATURDAY
                    // 7) and formatted as a full day name in the default locale, so {"4","2"}
                    // becomes "Monday, Wednesday" in an English locale.
                    cal[Calendar.DAY_OF_WEEK] = day

                    daysString.add(SimpleDateFormat("EEEE").format(cal.time))
                }
                var result = ""
                // Names are joined with ", "; a single selected day yields just that name.
                if (!daysString.isEmpty()) {
                    if (daysString.size == 1) {
                        result = daysString[0]
                    } else {
                        val sb = StringBuilder(128)
                        sb.append(daysString[0])
                        for (i in 1 until daysString.size) {
                            sb.append(", ").append(daysString[i])
                        }
                        result = sb.toString()
                    }
                }
                alarmDaysPreference.summary = result
            } else {
                // A null or empty selection clears the days summary.
                alarmDaysPreference.summary = ""
            }
        }

        //update alarm radio preference
        if (isAdded) {
            val radioIdPreference = findPreference<Preference>(resources.getString(R.string.pref_key_alarm_radio))
            if (radioIdPreference != null && radioIdPreference is ExpandableListPreference) {
                // Runs the radio preference setup in a new CoroutineScope on the main dispatcher.
                CoroutineScope(Dispatchers.Main).launch {
                    AlarmRadioPreferenceSetup(radioIdPreference, this@SettingsFragment)()
                }
            }
        }

        // Schedule the alarm from the stored preferences
        val alarmTimeValue = prefs.getString(getString(R.string.pref_key_alarm_time), "12h00")
        // Scheduling reads shared preferences directly rather than the preference widgets; a
        // missing time defaults to "12h00" and missing days to an empty set.
        val alarmDaysValue = prefs.getStringSet(getString(R.string.pref_key_alarm_days), emptySet())
        val isOn = prefs.getBoolean(getString(R.string.pref_key_alarm), false)

        val context = context
        if (context != null) {
            // On Android 10 and later an enabled alarm triggers the scheduler's overlay permission
            // request, but not while isStarting is true during onStart, so only a change made on
            // this screen prompts it.
            if (!isStarting && isOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity?.let { mAlarmScheduler.requestOverlayPermission(it) }
            }
            // With days selected the alarm repeats on those weekdays; otherwise only the next
            // occurrence of the time is scheduled. isOn is passed in both cases, so the scheduler
            // also receives the disabled state.
            if (alarmDaysValue != null && !alarmDaysValue.isEmpty()) {
                mAlarmScheduler.scheduleWeekdays(context, alarmDaysValue,
                        TimePreference.parser.parseHour(alarmTimeValue),
                        TimePreference.parser.parseMinute(alarmTimeValue), isOn)
            } else {
                mAlarmScheduler.scheduleNextOccurrence(context,
                        TimePreference.parser.parseHour(alarmTimeValue),
                        TimePreference.parser.parseMinute(alarmTimeValue), isOn)
            }
        }
    }

    /**
     * Enables the sleep timer only while the media controller reports STATE_PLAYING and writes Off
     * or the minute count into the summary; called from onStart, after timer changes and from both
     * media callbacks.
     */
    fun updateSleepTimerSummary() {
        if (!isAdded) return

        // Set the sleep timer summary
        val sleepTimerPreference = findPreference<Preference>(getString(R.string.pref_key_sleep_timer)) as? NumberPickerPreference
        sleepTimerPreference?.also { pref ->
            val controller = mMediaBrowserConnection.controller
            controller?.let { c ->
                val playbackState = c.playbackState
                // The sleep timer can only be set while playback is running. In every other state
                // it is disabled and reset to 0; with no controller yet it is only disabled.
                if (playbackState != null && playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                    pref.isEnabled = true
                } else {
                    pref.isEnabled = false
                    pref.value = 0
                }
            } ?: run {
                pref.isEnabled = false
            }

            // Timer off
            if (pref.value == 0) {
                // Read after the possible reset above, so a reset value shows as Off.
                pref.summary = getString(R.string.TRANS_GENERAL_OFF)

            } else {
                // The minute count goes in as a string format argument; a value of 15 fills the
                // summary template with "15".
                pref.summary = getString(R.string.TRANS_PREF_SLEEP_TIMER_SUMMARY, "${pref.value}")
            }
        }

    }

    /**
     * Returns true for the five keys it handles, consuming the click, and false for any other key
     * so default handling continues.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        var returnValue = false
        when (preference.key) {
            resources.getString(R.string.pref_key_tutorial) -> {
                val intent: Intent = when {
                    // The is_tablet boolean resource picks the tablet or phone onboarding
                    // activity; the extra tells that activity it was opened from settings.
                    resources.getBoolean(R.bool.is_tablet) -> Intent(context, TabletOnboardingActivity::class.java)
                    else -> Intent(context, OnboardingActivity::class.java)
                }
                intent.putExtra("EXTRA_FROM_PREFERENCES", true)
                startActivity(intent)
                returnValue = true
            }
            resources.getString(R.string.pref_key_suggest_station) -> {
                // When the host does not implement DialogPresenter no dialog appears, yet the
                // click still counts as handled.
                if (::mDialogPresenter.isInitialized) {
                    mDialogPresenter.showSuggestStationDialog()
                }
                returnValue = true
            }
            resources.getString(R.string.pref_key_personalized_ads) -> {
                activity?.let { activity ->
                    val supportFragmentManager: FragmentManager = activity.supportFragmentManager
                    val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                    // Any dialog already shown under this tag is removed in the same transaction
                    // before the new one is added, so a second tap replaces it instead of stacking
                    // another; the back stack entry lets Back dismiss it.
                    val prev: Fragment? = supportFragmentManager.findFragmentByTag("MYTUNER_CONSENT_ACTIVITY")
                    prev?.let {
                        fragmentTransaction.remove(it)
                    }
                    fragmentTransaction.addToBackStack(null)
                    val dialog = ConsentDialogFragment()
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.myTunerDialogStyle)
                    // Showing with a transaction commits it, so the removal, back stack entry and
                    // new dialog take effect together.
                    dialog.show(fragmentTransaction, "MYTUNER_CONSENT_ACTIVITY")
                }
                returnValue = true
            }
            resources.getString(R.string.pref_key_add_custom_radio) -> {
                activity?.let { activity ->
                    val supportFragmentManager: FragmentManager = activity.supportFragmentManager
                    val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                    // Same remove-then-show pattern as the consent dialog, under its own tag.
                    val prev: Fragment? = supportFragmentManager.findFragmentByTag("MYTUNER_CUSTOM_RADIO_DIALOG_FRAGMENT")
                    prev?.let {
                        fragmentTransaction.remove(it)
                    }
                    fragmentTransaction.addToBackStack(null)
                    val dialog = CustomRadioDialogFragment()
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.myTunerDialogStyle)
                    dialog.show(fragmentTransaction, "MYTUNER_CUSTOM_RADIO_DIALOG_FRAGMENT")
                }
                returnValue = true
            }
            resources.getString(R.string.pref_key_redeem) -> {
                activity?.let { activity ->
                    val supportFragmentManager: FragmentManager = activity.supportFragmentManager
                    val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                    // Same remove-then-show pattern again, keyed on the redeem dialog tag.
                    val prev: Fragment? = supportFragmentManager.findFragmentByTag("MYTUNER_REDEEM_DIALOG")
                    prev?.let {
                        fragmentTransaction.remove(it)
                    }
                    fragmentTransaction.addToBackStack(null)

                    val dialog = RedeemDialog()
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.myTunerDialogStyle)
                    dialog.show(fragmentTransaction, "MYTUNER_REDEEM_DIALOG")
                }
                returnValue = true
            }
        }
        return returnValue
    }

    /**
     * Runs after onAttach has injected the factory; the view model is scoped to this fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSettingsViewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(SettingsViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so injected fields exist for every later lifecycle
        // callback.
        AndroidSupportInjection.inject(this)

        // Only a host that implements DialogPresenter receives the suggest-station action.
        if (context is DialogPresenter) {
            mDialogPresenter = context
        }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The connection is built after the default preference view, with one listener for connect
        // and disconnect and another for playback and metadata changes.
        val v = super.onCreateView(inflater, container, savedInstanceState)

        val context = getContext()
        if (context != null) {
            mMediaBrowserConnection = MediaBrowserConnection(context, PlayerMediaService::class.java)
            mMediaBrowserConnection.connectionListener = MediaConnectionCallback()
            mMediaBrowserConnection.addListener(MediaPlaybackCallback())
        }

        return v
    }

    /**
     * Removing the listener here pairs with the registration in onResume, so no change callbacks
     * run while paused.
     */
    override fun onPause() {
        mPreferences.mPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onResume() {
        // Registered on every resume; the matching removal happens in onPause.
        mPreferences.mPreferences.registerOnSharedPreferenceChangeListener(this)
        super.onResume()
    }

    /**
     * Mirrors any changed ListPreference's selected entry into its summary, then branches on the
     * key: sleep timer, any of the four alarm keys, equalizer, or notification permission.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if (!isAdded) return

        val connectivityPref = findPreference<Preference>(key)
        if (connectivityPref is ListPreference) {
            connectivityPref.summary = connectivityPref.entry
        }

        val sleepTimerKey = resources.getString(R.string.pref_key_sleep_timer)
        val alarmKey = resources.getString(R.string.pref_key_alarm)
        val alarmDaysKey = resources.getString(R.string.pref_key_alarm_days)
        val alarmTimeKey = resources.getString(R.string.pref_key_alarm_time)
        val alarmRadioKey = resources.getString(R.string.pref_key_alarm_radio)
        val equalizerKey = resources.getString(R.string.pref_key_equalizer)
        val notificationAllowedKey = resources.getString(R.string.pref_key_notification_allowed)
        if (key == sleepTimerKey) {
            // Set the sleep timer preference
            val minutesInMS = sharedPreferences.getInt(resources.getString(R.string.pref_key_sleep_timer), 0) * 1000 * 60
            // Media-button pending intent for ACTION_STOP aimed at the media button receiver; the
            // same intent is built for both setting and cancelling, so a cancel matches the alarm
            // set earlier.
            val sleepIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                    ComponentName(requireContext(), MyTunerMediaButtonReceiver::class.java), PlaybackStateCompat.ACTION_STOP)
            val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            val notifManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (minutesInMS == 0) { // Timer set to 0 min, cancel the timer
                // Cancels the alarm and the pending intent, stores 0 under the helper's sleep
                // timer key, and removes notification id 3, the same id used when notifying below.
                alarmManager?.cancel(sleepIntent)
                sleepIntent?.cancel()
                mPreferences.putInt(mPreferences.sleepTimerKey, 0)
                notifManager?.cancel(3)
            } else {
                // RTC_WAKEUP fires at wall-clock time now plus the delay even while the device
                // sleeps; setting again with an equal pending intent replaces the earlier timer.
                val stopAfter = System.currentTimeMillis() + minutesInMS
                alarmManager?.set(AlarmManager.RTC_WAKEUP, stopAfter, sleepIntent)

                val dateFormat = DateFormat.getTimeInstance()
                val stopDate = Date(stopAfter)

                // Notify the user about the timer
                context?.let { ctx ->
                    val builder = NotificationCompat.Builder(ctx, "DEFAULT_NOTIFICATION_CHANNEL")
                    val applicationInfo: ApplicationInfo = ctx.applicationInfo
                    // A label resource id of 0 means the label is held as plain text in
                    // nonLocalizedLabel; otherwise the string resource is looked up.
                    val applicationName: CharSequence? = if (applicationInfo.labelRes == 0) applicationInfo.nonLocalizedLabel else resources.getString(applicationInfo.labelRes)
                    val minutesAlarm = mPreferences.getInt(mPreferences.sleepTimerKey)
                    builder.setContentTitle(applicationName)
                    builder.setContentText("Stopping at " + dateFormat.format(stopDate))
                    builder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                    builder.setOngoing(true) // Make it not dismissible
                    // The timeout is the minutes stored under the helper's sleep timer key,
                    // converted to milliseconds, so the ongoing notification removes itself when
                    // the timer is due.
                    builder.setTimeoutAfter(minutesAlarm * 1000 * 60L)

                    // Notification channels exist from Android 8.0; creating a channel whose id
                    // already exists is allowed, so this runs on every timer change.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // create android channel
                        val mAndroidChannel = NotificationChannel("com.tunerapp.itunerfree.CHANNEL_NOTIFICATIONS_SLEEP_TIMER",
                                "Sleep timer channel", NotificationManager.IMPORTANCE_DEFAULT)
                        mAndroidChannel.description = "channel for media sleep timer of myTuner free and pro"
                        // Silent channel without vibration
                        mAndroidChannel.setSound(null, null)
                        mAndroidChannel.enableVibration(false)
                        // Set the Notification Channel for the Notification Manager.
                        ctx.getSystemService(NotificationManager::class.java)?.apply {
                            this.createNotificationChannel(mAndroidChannel)
                        }
                        // set the android channel id
                        builder.setChannelId("com.tunerapp.itunerfree.CHANNEL_NOTIFICATIONS_SLEEP_TIMER")
                    }

                    // Sends the notification
                    notifManager?.notify(3, builder.build())
                    Log.e("Timer", "stopAfter set to : " + dateFormat.format(stopDate))
                    // Broadcasts "timer-set" through the injected broadcaster after the
                    // notification has been posted.
                    mBroadcastSenderManager.sendBroadcast(Intent("timer-set"))
                }
            }
            updateSleepTimerSummary()
            // Analytics records only a non-zero timer, with the minute count as the event value.
            val value = sharedPreferences.getInt(sleepTimerKey, 0)
            if (value != 0) {
                MyTunerApp.getInstance().analyticsManager
                        .logEvent("PREFERENCE_CHANGED",
                                "SET_SLEEP_TIMER",
                                "", value.toLong())
            }
        } else if (key == alarmKey || key == alarmDaysKey || key == alarmRadioKey || key == alarmTimeKey) {
            // All four alarm keys lead to the same full refresh and rescheduling, followed by one
            // SET_ALARM analytics event.
            updateAlarmPreferences()
            MyTunerApp.getInstance().analyticsManager
                    .logEvent("PREFERENCE_CHANGED",
                            "SET_ALARM", "",
                            0L)
        } else if (key == equalizerKey) {
            // No preset is applied in this class; a change only sends the
            // "equalizer-preset-changed" broadcast.
            val intent = Intent("equalizer-preset-changed")
            mBroadcastSenderManager.sendBroadcast(intent)
        } else if (key == notificationAllowedKey) {
            CoroutineScope(Dispatchers.Main).launch {
                // Reads the new value with a default of true and hands it to the view-model
                // coroutine on the main dispatcher.
                SetNotificationStatusCoroutine(mSettingsViewModel, mPreferences.getBoolean(notificationAllowedKey, true)).run()
            }
        }

    }

    /**
     * Connects to the media service, refreshes summaries, and shows or hides the equalizer,
     * buy-pro and personalized-ads preferences depending on whether ads are shown. It then fills
     * list summaries from stored keys; isStarting is set for the whole of this.
     */
    override fun onStart() {
        super.onStart()

        // Keeps updateAlarmPreferences from requesting overlay permission during this refresh;
        // cleared at the end of onStart.
        isStarting = true

        // The controller is null until the connection completes, so the summary refresh below
        // disables the sleep timer. MediaConnectionCallback refreshes it again
        // once connected.
        mMediaBrowserConnection.connect()

        //update sleep timer summary
        updateSleepTimerSummary()
        //update alarm preferences
        updateAlarmPreferences()

        if (isAdded) {
            // When ads are shown the equalizer preference is removed from the start settings
            // category; otherwise its entries are filled from the device's equalizer presets.
            if (MyTunerApp.getInstance().shouldShowAds()) {
                val prefCatEqualizer = findPreference<Preference>(getString(R.string.pref_cat_key_start_settings))
                val equalizerPref = findPreference<Preference>(getString(R.string.pref_key_equalizer))
                if (equalizerPref != null && prefCatEqualizer is PreferenceCategory) {
                    prefCatEqualizer.removePreference(equalizerPref)
                }
            } else {
                var presetEqualizer: Equalizer? = null
                run {
                    try {
                        // Constructing an Equalizer can throw on some devices; any throwable is
                        // swallowed and leaves presetEqualizer null, which disables the preference
                        // below.
                        presetEqualizer = Equalizer(0, 1)
                    } catch (t: Throwable) {
                    }
                }
                presetEqualizer?.let { equalizer ->
                    val presetsCount = equalizer.numberOfPresets.toInt()
                    // One extra slot puts Off with value "-1" ahead of the presets; three presets
                    // give four entries valued "-1", "0", "1", "2", so a stored value is the
                    // preset index.
                    val finalEntries = arrayOfNulls<String>(presetsCount + 1)
                    val finalEntryValues = arrayOfNulls<String>(presetsCount + 1)
                    finalEntries[0] = "Off"
                    finalEntryValues[0] = "-1"
                    for (i in 0 until presetsCount) {
                        finalEntries[i + 1] = equalizer.getPresetName(i.toShort())
                        finalEntryValues[i + 1] = i.toString()
                    }

                    val pref = findPreference<Preference>(getString(R.string.pref_key_equalizer))
                    if (pref != null && pref is ListPreference) {
                        pref.entries = finalEntries
                        pref.entryValues = finalEntryValues
                    }
                    // The equalizer was created only to read preset names, so it is disabled and
                    // released right away.
                    equalizer.setEnabled(false)
                    equalizer.release()

                } ?: run {
                    findPreference<Preference>(getString(R.string.pref_key_equalizer))?.isEnabled = false
                }
            }
        }

        if (isAdded) {
            val sharedPrefs = mPreferences.mPreferences
            // Every stored key that maps to a ListPreference gets its selected entry as summary,
            // the same rule onSharedPreferenceChanged applies to a single key.
            for (key in sharedPrefs.all.keys) {
                val connectivityPref = findPreference<Preference>(key)
                if (connectivityPref is ListPreference) {
                    connectivityPref.summary = connectivityPref.entry
                }
            }
        }

        //setup currentVersion
        findPreference<Preference>(resources.getString(R.string.pref_key_version))?.summary = MyTunerApp.getInstance().versionName
        //setup click listener on title
        findPreference<Preference>(resources.getString(R.string.pref_settings_up_key))
                ?.onPreferenceClickListener = BackStackClickListener(this)
        //setup buy Now button
        findPreference<Preference>(resources.getString(R.string.pref_key_buy_pro))?.also { profPreference ->
            if (!MyTunerApp.getInstance().shouldShowAds()) {
                // Without ads the buy preference is removed from the general settings category;
                // with ads its clicks go to ShareClickListener.
                findPreference<Preference>(resources.getString(R.string.pref_settings_general_settings))
                        ?.let { settingsCategory -> (settingsCategory as? PreferenceCategory)?.removePreference(profPreference) }
            } else {
                profPreference.onPreferenceClickListener = ShareClickListener(this)
            }
        }
        //setup personalized ads
        findPreference<Preference>(resources.getString(R.string.pref_key_personalized_ads))?.also { personalizeAdsPreference ->
            if (!MyTunerApp.getInstance().shouldShowAds()) {
                // The personalized ads preference is removed from the about category when ads are
                // not shown.
                findPreference<Preference>(resources.getString(R.string.pref_settings_about_settings))
                        ?.let { settingsCategory -> (settingsCategory as? PreferenceCategory)?.removePreference(personalizeAdsPreference) }
            }
        }
        // From here on, updateAlarmPreferences may request overlay permission.
        isStarting = false
    }

    override fun onStop() {
        super.onStop()
        // Disconnecting here pairs with the connect in onStart.
        mMediaBrowserConnection.disconnect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.apply {
            // Divider height is 10dp scaled by display density and truncated by toInt; density 2.0
            // gives 20 pixels and 1.5 gives 15.
            setDivider(resources.getDrawable(R.drawable.bg_upper_border))
            val paddingInDp = 10f // 10dp divider height
            val scale: Float = resources.displayMetrics.density
            val paddingInPx: Int = (paddingInDp * scale).toInt()
            setDividerHeight(paddingInPx)
        }
    }

    /**
     * Picks a custom dialog fragment for five preference types, each given the preference key
     * under the "key" argument; any other type falls back to the default dialog.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        val dialogFragment: PreferenceDialogFragmentCompat?
        when {
            preference is ExpandableListPreference -> {
                val key = preference.getKey()
                dialogFragment = ExpandableListPreferenceDialog()
                val args = Bundle()
                args.putString("key", key)
                dialogFragment.arguments = args
            }
            preference is TimePreference -> {
                val key = preference.getKey()
                dialogFragment = TimePreferenceDialog()
                val args = Bundle()
                args.putString("key", key)
                dialogFragment.arguments = args
            }
            preference is NumberPickerPreference -> {
                val key = preference.getKey()
                dialogFragment = NumberPickerPreferenceDialog()
                val args = Bundle()
                args.putString("key", key)
                dialogFragment.arguments = args
            }
            preference is WebViewPreference -> {
                val key = preference.getKey()
                dialogFragment = WebViewPreferenceDialog()
                val args = Bundle()
                args.putString("key", key)
                dialogFragment.arguments = args
            }
            preference is SupportPreference -> {
                val key = preference.getKey()
                dialogFragment = SupportPreferenceDialog()
                val args = Bundle()
                args.putString("key", key)
                dialogFragment.arguments = args
            }
            else -> dialogFragment = null
        }

        if (dialogFragment == null) {
            super.onDisplayPreferenceDialog(preference)
        } else {
            // The dialog reaches its preference through this target fragment and the key; when
            // fragmentManager is null nothing is shown.
            dialogFragment.setTargetFragment(this, 0)
            val fm = fragmentManager
            if (fm != null) {
                dialogFragment.show(fm, "preference.dialog")
            }
        }
    }

    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
        // The custom adapter attaches click handling and padding while binding rows.
        return SettingsAdapter(preferenceScreen, this)
    }

    /**
     * Implemented by the host context to show the suggest-station dialog; detected in onAttach.
     */
    interface DialogPresenter {
        fun showSuggestStationDialog()
    }

    class SettingsAdapter(preferenceScreen: PreferenceScreen, val fragment: SettingsFragment) : PreferenceGroupAdapter(preferenceScreen) {
        /**
         * Each bind makes the fragment the click listener for the tutorial, suggest-station,
         * personalized-ads, custom-radio and redeem keys, so onPreferenceClick receives exactly
         * those; group rows also get their start padding removed.
         */
        override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val preference = getItem(position)

            if (preference.key == fragment.resources.getString(R.string.pref_key_tutorial)) {
                preference.onPreferenceClickListener = fragment
            }

            if (preference.key == fragment.resources.getString(R.string.pref_key_suggest_station)) {
                preference.onPreferenceClickListener = fragment
            }

            if (preference.key == fragment.resources.getString(R.string.pref_key_personalized_ads)) {
                preference.onPreferenceClickListener = fragment
            }

            if (preference.key == fragment.resources.getString(R.string.pref_key_add_custom_radio)) {
                preference.onPreferenceClickListener = fragment
            }

            if (preference.key == fragment.resources.getString(R.string.pref_key_redeem)) {
                preference.onPreferenceClickListener = fragment
            }

            if (preference is PreferenceGroup) {
                SettingsHelper.applyPaddingRecursive(holder.itemView)
            }

        }
    }

    /**
     * Once connected the controller exists, so rerunning updateSleepTimerSummary can enable the
     * timer that onStart left disabled.
     */
    inner class MediaConnectionCallback : MediaBrowserConnection.ConnectionStateListener {
        override fun onConnected() {
            Log.d("MediaConnection", "onConnected()")

            // updateSleepTimerSummary is not a companion member, so the call resolves to the
            // enclosing fragment's method.
            SettingsHelper.apply {
                updateSleepTimerSummary()
            }
        }

        override fun onDisconnected() {
            Log.d("MediaConnection", "onDisconnected()")
        }
    }

    /**
     * Every playback state change re-evaluates whether the sleep timer is editable; metadata
     * changes are ignored.
     */
    inner class MediaPlaybackCallback : MediaBrowserConnection.ControllerListener {
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            SettingsHelper.apply {
                updateSleepTimerSummary()
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {}
    }

    companion object SettingsHelper {
        /**
         * Walks the view tree depth-first; for each child of a ViewGroup it recurses, then sets
         * the group's own start padding to 0 while keeping top, end and bottom.
         */
        fun applyPaddingRecursive(currentView: View) {
            if (currentView is ViewGroup) {
                for (i in 0 until currentView.childCount) {
                    val view = currentView.getChildAt(i)
                    applyPaddingRecursive(view)
                    val viewGroup = currentView as ViewGroup
                    viewGroup.setPaddingRelative(0, viewGroup.paddingTop, viewGroup.paddingEnd, viewGroup.paddingBottom)
                }
            }
        }

        /**
         * Clears reserved icon space on every preference, recursing into nested groups so
         * categories at any depth are covered.
         */
        fun resetGroupState(group: PreferenceGroup) {
            val groupCount = group.preferenceCount
            for (i in 0 until groupCount) {
                val preference = group.getPreference(i)

                // Remove the reserved icon space
                preference.isIconSpaceReserved = false

                if (preference is PreferenceGroup) {
                    resetGroupState(preference)
                }
            }
        }
    }

    /**
     * True until the first onStart finishes and again during each onStart; read by
     * updateAlarmPreferences.
     */
    var isStarting = true
}
