package app.player.tabs

// Loads the radios related to the given one and publishes them through [PlayerTabsViewModel.radios].
internal suspend fun PlayerTabsViewModel.loadRelatedRadios(radioId: Long, countryId: Long, count: Int) {
    val list = this.mainRepo.requestRelatedRadios(radioId, countryId, count)
    // postValue rather than setValue, because this runs on a background coroutine.
    this.radios.postValue(list)
}
