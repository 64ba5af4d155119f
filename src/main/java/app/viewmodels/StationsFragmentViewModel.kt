/*
 * Serves a stations screen with two background lookups keyed by the current country id from
 * preferences: whether that country uses states, and a list of popular radios. Each method starts
 * its own IO coroutine and delivers its result through postValue, so callers can invoke them from
 * the main thread and observe the LiveData.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.Radio
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StationsFragmentViewModel @Inject constructor(
    application: DaggerApplication,
    val mainRepo: MainRepository,
    val preferencesHelper: PreferencesHelper
) : AndroidViewModel(application) {

    val radios = MutableLiveData<List<Radio>>()
    val usesStates = MutableLiveData<Boolean>()

    fun loadCountryUsesStates() {
        CoroutineScope(Dispatchers.IO).launch {
            val countryId = preferencesHelper.getCurrentCountryId()
            // Posts false when the country is not found or its useStates is null.
            usesStates.postValue(mainRepo.settings.getCountryById(countryId)?.useStates == true)
        }
    }

    fun requestPopularRadios() {
        CoroutineScope(Dispatchers.IO).launch {
            val countryId = preferencesHelper.getCurrentCountryId()
            val response = mainRepo.requestRadios(30, countryId)
            radios.postValue(response)
        }
    }
}
