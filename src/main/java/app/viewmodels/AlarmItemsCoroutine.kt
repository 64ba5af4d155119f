/*
 * Loads the current user's radios and favorite radios and posts both to the alarm view model's
 * live data, keyed 1 for radios and 0 for favorites; without a user nothing is posted.
 */
package app.viewmodels

import app.coroutines.UserSelectedEntityManager
import com.garlano.mytunerlib.data.objects.Radio
import java.util.Hashtable

class AlarmItemsCoroutine(private val alarmViewModel: AlarmSettingsViewModel) {

    suspend fun run() {
        val user = UserSelectedEntityManager.getInstance() ?: return

        val radios: List<Radio> = user.getRadios()
        val favorites: List<Radio> = user.getRadioFavorites()

        val items: Hashtable<Int, List<Radio>> = Hashtable<Int, List<Radio>>()
        items[1] = radios
        items[0] = favorites
        alarmViewModel.alarmItems.postValue(items)
    }
}
