/*
 * Posts to the view model's loading LiveData whether the given country uses states.
 */
package app.viewmodels

class CountryUsesStatesCoroutine(
    private val viewModel: CountryStationsViewModel,
    private val countryId: Long
) {

    fun run() {
        // An unknown country id or a null useStates value gives false.
        val usesStates = viewModel.mainRepo.settings.getCountryById(countryId)?.useStates == true
        viewModel.loading.postValue(usesStates)
    }
}
