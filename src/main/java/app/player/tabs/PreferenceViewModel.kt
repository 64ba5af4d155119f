package app.player.tabs

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.AppContext
import app.preferences.PreferencesHelper
import app.repository.MainRepository
import util.OnceValue

public class PreferenceViewModel(application: AppContext,
    mainRepo: MainRepository,
    preferencesHelper: PreferencesHelper) : AndroidViewModel(application) {
    /**
     * Each string is wrapped in OnceValue. The LiveData starts with no value.
     */
    public final val messages: MutableLiveData<OnceValue<String>>

    init {
        this.messages = MutableLiveData()
    }
}
