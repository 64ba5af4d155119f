/*
 * Backs the radio programming tab by turning an API program list into ordered list rows and
 * turning reminder taps into reminder records. createRowRenders maps events and programs into
 * scheduled objects tagged with the radio id, sorts them, and posts header and item binders to
 * rowRenders. The add methods hand off to the save extension functions. Those functions read
 * appContext, reminderManager, radioRepository and messages from this class and post a localized
 * result.
 */
package app.player.tabs

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.callbacks.ReorderCallback
import app.coroutines.ReminderManager
import app.onboarding.items.EventItemBinder
import app.onboarding.items.HeaderItemBinder
import app.onboarding.items.ProgramItemBinder
import app.player.fragments.ItemInteractionListener
import app.repository.MainRepository
import app.repository.RadiosRepository
import app.schedule.RadioEvent
import app.schedule.RadioProgram as ScheduledProgram
import app.util2.computeNextDailyTime
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.OnceValue
import javax.inject.Inject

public class RadioProgrammingTabViewModel @Inject constructor(application: DaggerApplication,
	reminderManager: ReminderManager,
	radioRepository: RadiosRepository,
	mainRepo: MainRepository) : AndroidViewModel(application) {
	/**
	 * Public because the extension functions in other files read resources through it.
	 */
	public final val appContext: DaggerApplication
	public final val reminderManager: ReminderManager
	public final val radioRepository: RadiosRepository
	public final val rowRenders: MutableLiveData<List<ReorderCallback>>
	public final val messages: MutableLiveData<OnceValue<String>>

	init {
		this.appContext = application
		this.reminderManager = reminderManager
		this.radioRepository = radioRepository
		this.rowRenders = MutableLiveData()
		this.messages = MutableLiveData()
	}

	public fun addDailyReminder(program: ScheduledProgram) {
		// Each call builds a new IO scope, so the work is not bound to this ViewModel's lifecycle.
		CoroutineScope(Dispatchers.IO).launch { saveDailyReminder(program) }
	}

	public fun addReminder(program: ScheduledProgram) {
		CoroutineScope(Dispatchers.IO).launch { saveReminder(program) }
	}

	public fun addReminder(event: RadioEvent) {
		CoroutineScope(Dispatchers.IO).launch { saveReminder(event) }
	}

	// Builds a header plus one row per item for upcoming events and programs, each group sorted by start time.
	public fun createRowRenders(programList: APIResponse.RadioProgramList,
		radioId: Long,
		listener: ItemInteractionListener) {
		CoroutineScope(Dispatchers.IO).launch {
			val rows = ArrayList<ReorderCallback>()
			val events = programList.mEvents?.map { event ->
				RadioEvent(event.mId, event.mStartDate, event.mEndDate, event.mTitle, event.mTeams).also { it.radioId = radioId }
			}?.sortedBy { it.startDate.toLong() }
			// A null or empty event list adds no header, so the event section is left out
			// entirely.
			if (events != null) {
				if (events.isNotEmpty()) {
					val title = appContext.resources.getString(com.garlano.itunerpro.R.string.TRANS_NEXT_EVENTS)
					rows.add(HeaderItemBinder(title))
					rows.addAll(events.map { EventItemBinder(it, listener) })
				}
			}
			// The next start (calendar) is set inside the mapping, before sortedBy reads it.
			val programs = programList.mRadioProgramming?.map { program ->
				ScheduledProgram(program, programList.mTimezone).also {
					// calendar is nullable here, and sortedBy uses compareValues, which ranks null
					// before any value, so programs without a next time would come first.
					it.calendar = it.computeNextDailyTime()
					it.radioId = radioId
				}
			}?.sortedBy { it.calendar?.timeInMillis }
			if (programs != null) {
				if (programs.isNotEmpty()) {
					val title = appContext.resources.getString(com.garlano.itunerpro.R.string.TRANS_NEXT_PROGRAMS)
					rows.add(HeaderItemBinder(title))
					rows.addAll(programs.map { ProgramItemBinder(it, listener) })
				}
			}
			// Events always come before programs in rows; when both lists are null or empty, an
			// empty list is still posted, which clears any previous rows.
			rowRenders.postValue(rows)
		}
	}
}
