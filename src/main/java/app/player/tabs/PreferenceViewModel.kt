/*
 * Exposes one MutableLiveData of OnceValue-wrapped strings for views to observe, created empty in
 * init.
 */
package app.player.tabs

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import util.OnceValue
import javax.inject.Inject

public class PreferenceViewModel @Inject constructor(application: DaggerApplication,
    mainRepo: MainRepository,
    preferencesHelper: PreferencesHelper) : AndroidViewModel(application) {
    /**
     * Uses the same message type as RadioProgrammingTabViewModel.messages, so one observer pattern
     * can serve both.
     */
    public final val messages: MutableLiveData<OnceValue<String>>

    init {
        this.messages = MutableLiveData()
    }
}
