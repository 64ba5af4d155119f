/*
 * Looks up two countries by id in the local repository and posts them as a pair to the dialog's
 * view model; if either lookup returns null, nothing is posted.
 */
package app.viewmodel2

import android.util.Log
import com.garlano.mytunerlib.data.objects.Country

inline fun loadCountriesBlock(viewmodel: PickCountryDialogViewModel, country1: Long, country2: Long) {
    Log.e("PickDialog","getCountries()")

    val countryA = viewmodel.localRepo.getCountryById(country1)
    val countryB = viewmodel.localRepo.getCountryById(country2)

    if (countryA == null || countryB == null) return

    Log.e("PickDialog","countries: $countryA, $countryB")

    viewmodel.countryPair.postValue(Pair<Country,Country>(countryA, countryB))
    
}
