/*
 * Holds the splash screen's injected repositories, managers and preferences together with its
 * observable results. RegisterDeviceCoroutine uses mainRepo and posts to registrationSuccess or
 * error, and scope gives such work a background context. locationManager is a plain constructor
 * parameter rather than a property, so nothing can reach it after construction.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.coroutines.AppBroadcaster
import app.coroutines.LocationManager
import app.coroutines.PendingStatistics
import app.coroutines.ReminderManager
import app.coroutines.SubscribedCalendarsManager
import com.garlano.mytunerlib.data.repository.LocalRepository
import app.repository.MainRepository
import app.repository.PodcastsRepository
import app.repository.RadiosRepository
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import dagger.android.support.DaggerApplication
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import util.OnceValue

class SplashViewModel @Inject constructor(
    application: DaggerApplication,
    val mainRepo: MainRepository,
    val radiosRepository: RadiosRepository,
    val podcastsRepository: PodcastsRepository,
    val localRepo: LocalRepository,
    val reminderManager: ReminderManager,
    val subscribedCalendarsManager: SubscribedCalendarsManager,
    val preferencesHelper: PreferencesHelper,
    val broadcastSenderManager: AppBroadcaster,
    val statisticsManager: PendingStatistics,
    locationManager: LocationManager
) : AndroidViewModel(application) {

    /**
     * Keeps the application as DaggerApplication, so callers need no cast from getApplication().
     */
    val appContext: DaggerApplication = application

    val registrationSuccess  = MutableLiveData<Boolean>()
    /**
     * Each message is wrapped in OnceValue, as RegisterDeviceCoroutine does with a failed
     * registration.
     */
    val error = MutableLiveData<OnceValue<String>>()

    /**
     * SupervisorJob keeps one failed child from cancelling the others, work runs on the IO
     * dispatcher, and this class never cancels the scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
