package app.models.list

class TeamRadiosCoroutine(private val viewModel: TeamRadioListViewModel, private val teamId: Long) {

    suspend fun load() {
        viewModel.teams.postValue(viewModel.mainRepository.requestRadiosForTeam(teamId))
    }

}
