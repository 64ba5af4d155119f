/*
 * Loads teams and publishes them as two name-sorted lists. getTeams requests the teams on the IO
 * dispatcher, wraps each raw entry in a Team, and splits them by the current country id from
 * preferences. The pair is then posted to teamsLiveData. A result that is not Ok posts nothing, so
 * observers keep the previous value.
 */
package app.models.list

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.GeneralRepository
import app.schedule.Team
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

class TeamsListViewModel @Inject constructor(application: DaggerApplication, val generalRepo: GeneralRepository, val preferencesHelper: PreferencesHelper) : AndroidViewModel(application) {

    /**
     * first holds the current country's teams and second holds all the others; every team lands in
     * exactly one of them.
     */
    val teamsLiveData = MutableLiveData<Pair<List<Team>, List<Team>>>()

    fun getTeams() {
        // The scope is created per call and is not tied to the view model, so it is not cancelled
        // when the view model is cleared.
        CoroutineScope(Dispatchers.Main).launch {
            when (val apiResult = withContext(Dispatchers.IO) { generalRepo.requestTeams() }) {
                is SimpleApiResult.Ok -> {
                    apiResult.value.mTeams.map {
                        Team(it)
                    }.let { teams ->
                        // Teams of the current country first, all others second
                        val currentCountryId = preferencesHelper.getCurrentCountryId()
                        // Example: with A and B in country 5, C in country 7, and current id 5,
                        // the result is ([A, B], [C]), each list sorted by name.
                        teams.filter { it.countryId == currentCountryId }.sortedWith(TeamNameComparator()) to
                                teams.filter { it.countryId != currentCountryId }.sortedWith(OtherTeamNameComparator())
                    }.also {
                        teamsLiveData.postValue(it)
                    }
                }
                else -> Unit
            }
        }
    }
}
