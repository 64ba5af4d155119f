/*
 * Holds the preference list behind keyword selection, along with an IO coroutine scope that the
 * keyword coroutines launch into. Clearing the view model cancels that scope and every job still
 * running in it.
 */
package app.viewmodel2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import com.norvinia.library.models.Preference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class BurstKeywordSelectionViewModel @Inject constructor(application: DaggerApplication) : AndroidViewModel(application) {

    val scope = CoroutineScope(Dispatchers.IO + Job())

    val preferences = MutableLiveData<List<Preference>>()

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

}
