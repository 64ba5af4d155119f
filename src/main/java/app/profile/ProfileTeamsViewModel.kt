/*
 * Loads subscribed calendars in the background, fills in each one's radio name from the radios
 * repository, and publishes the list through the calendars LiveData. The manager is refreshed
 * first only when it holds no calendars.
 */
package app.profile

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.coroutines.SubscribedCalendarsManager
import app.repository.RadiosRepository
import app.schedule.SubscribedCalendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileTeamsViewModel(
    application: DaggerApplication,
    private val radiosRepository: RadiosRepository,
    private val subscribedCalendarsManager: SubscribedCalendarsManager
) : AndroidViewModel(application) {

    val calendars = MutableLiveData<List<SubscribedCalendar>>()

    // Actions
    fun loadSubscribedCalendars() {
        CoroutineScope(Dispatchers.Default).launch {
            // Refreshing only when empty lets repeated calls reuse what the manager already holds.
            if (subscribedCalendarsManager.calendars.isEmpty()) {
                subscribedCalendarsManager.refresh()
            }

            // If the copy is not an ArrayList, the safe cast yields null, which the run branch
            // below handles.
            var teamsList = subscribedCalendarsManager.calendars.clone() as? ArrayList<SubscribedCalendar>
            teamsList?.let {
                for(calendar in it) {
                    val radio = radiosRepository.getRadioById(calendar.radioId)
                    // A calendar whose radio id has no match keeps its existing radioName.
                    if(radio != null) {
                        calendar.radioName = radio.title
                    }
                }
            } ?: run {
                // The copy was not a list: publish an empty one instead
                teamsList = ArrayList()
            }
            // postValue is needed because this runs on a Default dispatcher thread, not the main
            // thread.
            calendars.postValue(teamsList)
        }
    }
}
