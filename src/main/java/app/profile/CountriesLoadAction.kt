/*
 * Fetches countries from the main repository into the profile view model. An exception result
 * posts an empty list; any other non-Ok result posts nothing.
 */
package app.profile

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.Country

object CountriesLoadAction {
	
	suspend operator fun invoke(viewModel: ProfilePageViewModel) {
		viewModel.mainRepository.requestCountries().let { result ->
			if (result is SimpleApiResult.Ok) {
				val all = Country()
				val countries = result.value.toMutableList()
				// One blank Country instance is placed at both ends, so three fetched countries
				// become a posted list of five.
				countries.add(0, all)
				countries.add(all)
				
				viewModel.countries.postValue(countries)
			} else if (result is SimpleApiResult.Exception) {
				viewModel.countries.postValue(emptyList())
			}
		}
	}
}

suspend fun ProfilePageViewModel.loadCountries() = CountriesLoadAction(this)
