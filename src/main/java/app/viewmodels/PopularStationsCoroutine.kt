/*
 * Fetches radios for the country through mainRepo and posts them to the view model's radios.
 */
package app.viewmodels

class PopularStationsCoroutine(
    private val viewModel: CountryStationsViewModel,
    private val countryId: Long
) {

    suspend fun run() {
        val radios = viewModel.mainRepo.requestRadios(30, countryId)
        viewModel.radios.postValue(radios)
    }
}
