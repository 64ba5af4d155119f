/*
 * Posts the repository's radios for the given team id into the view model's teams data.
 */
package app.models.list

class TeamRadiosCoroutine(private val viewModel: TeamsMainViewModel, private val teamId: Long) {

    suspend fun load() {
        viewModel.teams.postValue(viewModel.mainRepo.requestRadiosForTeam(teamId))
    }

}
