/*
 * Exposes the injected preferences helper and broadcaster as public properties, plus a
 * countryPairs LiveData of integer and string pairs; the class holds no logic of its own.
 */
package app.viewmodel2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.coroutines.AppBroadcaster
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import dagger.android.support.DaggerApplication
import javax.inject.Inject

class SettingsListViewModel @Inject constructor(
    application: DaggerApplication,
    val preferencesHelper: PreferencesHelper,
    val mBroadcastSenderManager: AppBroadcaster
) : AndroidViewModel(application) {

    val countryPairs = MutableLiveData<List<Pair<Int, String>>>()
}
