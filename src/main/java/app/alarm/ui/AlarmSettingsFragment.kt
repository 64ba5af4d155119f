package app.alarm.ui

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import alarm.AlarmSettingsView
import app.adapters.RadioExpandableAdapter
import app.base.BaseFragment
import app.viewmodels.AlarmItemsCoroutine
import app.viewmodels.AlarmSettingsViewModel
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.utility.alarm.AlarmScheduler
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The alarm settings screen (main screen code 26): the alarm header (on/off, time, days, last
 * station) over the user's favourite and recent stations, one of which can be picked for the alarm.
 */
class AlarmSettingsFragment : BaseFragment(), RadioExpandableAdapter.OnRadioSelectedListener {

    companion object {
        const val INITIAL_INDEX = 0
    }

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var preferences: PreferencesHelper
    @Inject lateinit var alarmScheduler: AlarmScheduler

    lateinit var alarmViewModel: AlarmSettingsViewModel
    lateinit var headerView: AlarmSettingsView
    lateinit var expandableListAdapter: RadioExpandableAdapter

    /** The station picked in the list; null until one is picked. */
    var lastStationId: Long? = null

    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_alarm_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.clear()
        headerView = AlarmSettingsView(requireContext(), preferences)
        expandableListAdapter = RadioExpandableAdapter(this)
        view.findViewById<ExpandableListView>(R.id.alarm_settings_expandable_list).apply {
            addHeaderView(headerView)
            setAdapter(this@AlarmSettingsFragment.expandableListAdapter)
        }
        // The back arrow pops this screen (ActionClickListener's case 9).
        view.findViewById<View>(R.id.alarm_settings_back_arrow).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        view.findViewById<View>(R.id.alarm_settings_save_button).setOnClickListener { saveAlarm() }

        alarmViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(AlarmSettingsViewModel::class.java)
        // The groups (keys) and their stations (CallbackDispatcher's case 3); observers are told
        // once after the groups change and again after the children are replaced.
        alarmViewModel.alarmItems.observe(viewLifecycleOwner, Observer { items ->
            expandableListAdapter.groupItems.clear()
            expandableListAdapter.groupItems.addAll(items.keys)
            expandableListAdapter.notifyObservers()
            expandableListAdapter.childItems.clear()
            expandableListAdapter.childItems.putAll(items)
            expandableListAdapter.notifyObservers()
        })
        alarmViewModel.viewModelScope.launch { AlarmItemsCoroutine(alarmViewModel).run() }
    }

    override fun onRadioSelected(radioId: Long) {
        lastStationId = radioId
    }

    /** Finds a view of this screen or of its list header, which the list holds. */
    fun getCachedView(id: Int): View? = viewCache[id]
        ?: (view?.findViewById<View>(id) ?: headerView.findViewById<View>(id))?.also { viewCache[id] = it }

    /**
     * Stores the header's alarm and its station, then schedules it (ClickDispatcher's case 10). With
     * the last-station box ticked the first selected radio is stored, otherwise the picked station,
     * or the first selected radio when none is picked. A disabled alarm still goes through the
     * scheduler, which cancels it.
     */
    private fun saveAlarm() {
        val alarmEnabled = headerView.getAlarmEnabled()
        val selectedAlarmDays = headerView.getSelectedAlarmDays()
        val selectedHour = headerView.getSelectedHour()
        val selectedMinutes = headerView.getSelectedMinutes()
        preferences.setAlarmEnabled(alarmEnabled)
        preferences.setAlarmTime(headerView.getSelectedAlarmTime())
        preferences.setAlarmDays(selectedAlarmDays)
        val lastStationBox = getCachedView(R.id.alarm_settings_last_station_checkbox) as CheckBox
        val stationId = if (lastStationBox.isChecked) alarmViewModel.firstRadioInSelectionId
            else lastStationId ?: alarmViewModel.firstRadioInSelectionId
        preferences.setAlarmRadio(stationId.toString())

        val context = context ?: return
        if (Build.VERSION.SDK_INT >= 29) {
            activity?.let { alarmScheduler.requestOverlayPermission(it) }
        }
        if (selectedAlarmDays.isNotEmpty()) {
            alarmScheduler.scheduleWeekdays(context, selectedAlarmDays, selectedHour, selectedMinutes, alarmEnabled)
        } else {
            alarmScheduler.scheduleNextOccurrence(context, selectedHour, selectedMinutes, alarmEnabled)
        }
        MyTunerApp.getInstance().analyticsManager.logEvent("PREFERENCE_CHANGED", "SET_ALARM", "", 0L)
        val savedMessage = resources.getString(R.string.TRANS_ALARM_SAVED)
        // Posted, so the toast shows after this click has returned.
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, savedMessage, Toast.LENGTH_SHORT).show() }
    }
}
