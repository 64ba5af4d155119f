package app.viewmodel2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.coroutines.AppBroadcaster
import app.preferences.PreferencesHelper
import hj.b_2

/**
 * countryPairs is the only observable state. Preferences and broadcaster are exposed for callers.
 */
class SettingsListViewModel(
    application: b_2,
    val preferencesHelper: PreferencesHelper,
    val mBroadcastSenderManager: AppBroadcaster
) : AndroidViewModel(application) {

    val countryPairs = MutableLiveData<List<Pair<Int, String>>>()
}
