/*
 * Holds the alarm radio lists that AlarmItemsCoroutine posts, keyed 1 for all radios and 0 for
 * favorites, and reports the id of the current user's first radio.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.coroutines.UserSelectedEntityManager
import com.garlano.mytunerlib.data.objects.Radio
import java.util.Hashtable
import javax.inject.Inject

class AlarmSettingsViewModel @Inject constructor(application: DaggerApplication) : AndroidViewModel(application) {
    val alarmItems: MutableLiveData<Hashtable<Int, List<Radio>>> = MutableLiveData()

    /**
     * Yields -1 when there is no current user or the user's radio list is empty; otherwise the
     * first radio's id.
     */
    val firstRadioInSelectionId: Long
        get() {
            val radios: List<Radio>? =
                UserSelectedEntityManager.getInstance()?.getRadios()
            if (radios != null && !radios.isEmpty()) {
                return radios[0].id
            }
            return -1L
        }
}
