/*
 * Holds team radio data for a team screen. getTeamRadios suspends while a TeamRadiosCoroutine,
 * built from this view model and the team id, loads, and it returns whatever load returns. The
 * teams LiveData is exposed for observers, and nothing in this class writes to it.
 */
package app.models.list

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import app.schedule.TeamRadio
import javax.inject.Inject

class TeamsMainViewModel @Inject constructor(application: DaggerApplication, val mainRepo: MainRepository) : AndroidViewModel(application) {

    val teams: MutableLiveData<List<TeamRadio>> = MutableLiveData()

    suspend fun getTeamRadios(teamId: Long) = TeamRadiosCoroutine(this, teamId).load()

}
