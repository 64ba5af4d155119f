/*
 * Posts countries to the view model only on an Ok result; any other result leaves countries as it
 * was.
 */
package app.viewmodel2

import app.network.result.SimpleApiResult

class RequestCountriesCoroutine(private val viewModel: CountrySelectionViewModel) {

    suspend operator fun invoke() {
        val result = viewModel.repository.requestCountries()
        if (result is SimpleApiResult.Ok) {
            viewModel.countries.postValue(result.value)
        }
    }

}
