/*
 * Exposes the reminder manager's event reminders as live data. loadReminders reads them off the
 * main thread and posts the list.
 */
package app.profile

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.coroutines.ReminderManager
import app.schedule.Reminder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class EventRemindersViewModel @Inject constructor(application: DaggerApplication,
	val reminderManager: ReminderManager):
	AndroidViewModel(application) {
	
	val reminders = MutableLiveData<List<Reminder>>()
	
	fun loadReminders() {
		// Each call makes a fresh IO scope that is not cancelled along with the view model.
		// postValue delivers the list on the main thread, so posting from IO is allowed.
		CoroutineScope(Dispatchers.IO).launch {
			reminders.postValue(reminderManager.eventReminders)
		}
	}
}
