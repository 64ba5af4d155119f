package app.onboarding

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication as AppContext
import app.coroutines.AppBroadcaster
import app.coroutines.LocationManager
import app.coroutines.SubscribedCalendarsManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.GeneralRepository
import app.repository.MainRepository
import app.repository.PodcastsRepository
import app.repository.RadiosRepository

class OnboardingViewModel(
  application: AppContext,
  val mSubscribedCalendarsManager: SubscribedCalendarsManager,
  val mMainRepo: MainRepository,
  val mPreferencesHelper: PreferencesHelper,
  val mGeneralRepo: GeneralRepository,
  val mPodcastsRepo: PodcastsRepository,
  val mRadiosRepo: RadiosRepository,
  val mBroadcastManager: AppBroadcaster,
  mLocationManager: LocationManager
) : AndroidViewModel(application) {

  val subscribed = MutableLiveData<Boolean>()
  var pendingIds = HashSet<String>()

  /**
   * True only when every bit of flag is set in the stored flags. For example, stored 0b0110 gives
   * true for flag 0b0010 and false for 0b0011. A zero flag always returns true.
   */
  fun hasFlag(flag: Int): Boolean {
    return (mPreferencesHelper.getFlags() and flag) == flag
  }
}
