package app.onboarding

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.coroutines.AppBroadcaster
import app.coroutines.LocationManager
import app.coroutines.SubscribedCalendarsManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.GeneralRepository
import app.repository.MainRepository
import app.repository.PodcastsRepository
import app.repository.RadiosRepository
import com.garlano.mytunerlib.data.objects.Country
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class OnboardingViewModel @Inject constructor(
  application: DaggerApplication,
  val subscribedCalendarsManager: SubscribedCalendarsManager,
  val mainRepo: MainRepository,
  val preferencesHelper: PreferencesHelper,
  val generalRepo: GeneralRepository,
  val podcastsRepo: PodcastsRepository,
  val radiosRepo: RadiosRepository,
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
    return (preferencesHelper.getOnboardingPreferences() and flag) == flag
  }

  /** The chosen music interests: a second tap on an interest takes it back. */
  fun select(id: String) {
    if (!pendingIds.remove(id)) pendingIds.add(id)
  }

  fun isSelected(id: String): Boolean = pendingIds.contains(id)

  /** The country code stored before onboarding (detected by the splash); "us" when none is. */
  fun getCode(): String = preferencesHelper.getCurrentCountryCode()

  /** A chosen country becomes the current one and is announced; with none chosen nothing changes. */
  fun saveOnboardingCountry(country: Country?) {
    country ?: return
    preferencesHelper.setCountry(country.countryId, country.code)
    mBroadcastManager.sendBroadcast(mBroadcastManager.createCountryChangedIntent(country.countryId))
  }

  /** Stores the chosen music interests, which the onboarding screen reads back when it opens again. */
  fun saveOnboardingInterests() {
    preferencesHelper.setMusicInterests(HashSet(pendingIds))
  }

  fun getRadioSubtitle(radioId: Long): String = runBlocking { radiosRepo.getRadioSubtitle(radioId) }
}
