/*
 * Saves the chosen country in preferences, refreshes the radio list and then posts it as the
 * current country.
 */
package app.viewmodels

import com.garlano.mytunerlib.data.objects.Country

class SetCountryAction(
    private val viewModel: MainViewModel,
    private val country: Country
) {
    suspend fun execute() {
        viewModel.mainRepo.apiService.preferencesHelper.setCountry(
            country.countryId,
            country.code
        )

        viewModel.mainRepo.updateRadios(false, "")

        // Observers are notified only after both the save and the radio update have finished.
        viewModel.currentCountry.postValue(country)
    }
}
