package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication as AppContext
import app.coroutines.ContextProvider
import app.coroutines.CoroutineScopeUtils
import app.coroutines.CoroutineUtils
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.Radio

class StationsFragmentViewModel(
    application: AppContext,
    val mainRepo: MainRepository,
    val preferencesHelper: PreferencesHelper
) : AndroidViewModel(application) {

    val radios = MutableLiveData<List<Radio>>()
    val usesStates = MutableLiveData<Boolean>()

    /**
     * Each call makes a new scope; postValue lets the result arrive from any thread.
     */
    fun getCountryUsesStates() {
        CoroutineUtils.launch(CoroutineScopeUtils.createScope(ContextProvider.scopeContext()), null, {
            val locCode = mainRepo.session.locationCode()
            usesStates.postValue(mainRepo.apiService.usesStates(locCode))
        }, 3)
    }

    /**
     * Asks for 30 radios in the selected country and posts whatever list the repository returns.
     */
    fun requestPopularRadios() {
        CoroutineUtils.launch(CoroutineScopeUtils.createScope(ContextProvider.scopeContext()), null, {
            val countryId = preferencesHelper.selectedCountryId()
            val response = mainRepo.requestRadios(30, countryId)
            radios.postValue(response)
        }, 3)
    }
}
