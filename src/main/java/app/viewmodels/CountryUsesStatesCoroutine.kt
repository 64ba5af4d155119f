package app.viewmodels

class CountryUsesStatesCoroutine(
    private val viewModel: CountryStationsViewModel,
    private val countryId: Long
) {

    fun run() {
        val r = viewModel.mainRepo.apiService.usesStates(countryId)
        // postValue lets this run from a background thread safely.
        viewModel.loading.postValue(r)
    }
}
