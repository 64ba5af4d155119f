/*
 * Shows the reminders stored under one calendar time key, sorted by when each one fires next.
 */
package app.models.list

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.coroutines.ReminderManager
import app.schedule.Reminder
import app.util2.computeNextReminderTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReminderListViewModel @javax.inject.Inject constructor(application: DaggerApplication, val mReminderManager: ReminderManager) : AndroidViewModel(application) {
    val reminders = MutableLiveData<List<Reminder>>()

    /**
     * The lookup needs an exact key match in remindersByTime. If the key is missing, null is
     * posted rather than an empty list.
     */
    fun getRemindersForCalendar(calendarInMillis: Long) {
        CoroutineScope(Dispatchers.Main).launch {
            reminders.postValue(mReminderManager.remindersByTime[calendarInMillis]?.sortedWith(ReminderTimeComparator()))
        }
    }

    /**
     * Sorts reminders in ascending order of their next reminder time. If that time is null,
     * compareValues puts the reminder first.
     */
    class ReminderTimeComparator : Comparator<Reminder> {
        override fun compare(a: Reminder, b: Reminder): Int {
            return compareValues(a.computeNextReminderTime(), b.computeNextReminderTime())
        }
    }
}
