/*
 * Drives the home screen by loading home tabs from the repository, falling back to locally stored
 * tabs, and by handling device registration. Results reach the UI only through the LiveData fields
 * homeTabs, isLoading, errorMessage and needsRegistration. requestHomeTabs calls registerDevice
 * only after the local fallback yields tabs.
 */
package home

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.coroutines.LocationManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.MainRepository
import app.repository.HomeTabsItemsLoader
import app.repository.ReadLocalHomeTabsCoroutine
import javax.inject.Inject
import app.schedule.Tab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel @Inject constructor(application: DaggerApplication, val mainRepo: MainRepository, val locationManager: LocationManager): AndroidViewModel(application) {

    /**
     * It is field-injected, so it must be set before registerDevice runs, or the lateinit access
     * throws.
     */
    @Inject lateinit var preferencesHelper: PreferencesHelper
    val isLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val errorMessage: MutableLiveData<String> = MutableLiveData<String>()
    val homeTabs: MutableLiveData<List<Tab>> = MutableLiveData<List<Tab>>()
    val needsRegistration = MutableLiveData<Boolean>()

    /**
     * Returns the key of the tab at position, or an empty string when no tabs are loaded or
     * position is past the end; e.g. with 3 tabs, position 3 gives "".
     */
    fun getTabName(position: Int): String {
        val tabs = this.homeTabs.getValue() ?: return ""
        return if (position < tabs.size) tabs[position].key else ""
    }

    fun registerDevice() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The device is only registered when no token is stored yet
                if (preferencesHelper.deviceToken.isNotBlank()) {
                    preferencesHelper.deviceToken
                    needsRegistration.postValue(true)
                } else {
                    needsRegistration.postValue(mainRepo.registerDevice())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                needsRegistration.postValue(false)
            }
        }
    }

    fun requestHomeTabs() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val tabs = mainRepo.requestHomeTabs().tabs
                // Remote tab descriptions pass through HomeTabsItemsLoader before being published.
                val list = HomeTabsItemsLoader(mainRepo, tabs)()
                homeTabs.postValue(list)
                isLoading.postValue(false)
            } catch (e: Throwable) {
                // Falls back to the locally stored tabs when the request fails
                val list = ReadLocalHomeTabsCoroutine(mainRepo)() as List<Tab>?
                homeTabs.postValue(list)
                isLoading.postValue(false)
                // A null local list means neither source produced tabs, so the original error
                // message is posted.
                if (list == null) {
                    errorMessage.postValue(e.message)
                } else {
                    registerDevice()
                }
            }
        }
    }
}
