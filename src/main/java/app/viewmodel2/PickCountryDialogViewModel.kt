/*
 * Holds state for the country-picking dialog. loadCountriesBlock fills countryPair through
 * localRepo, and error carries a one-time flag for observers.
 */
package app.viewmodel2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.repository.LocalDataAccess
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.Country
import dagger.android.support.DaggerApplication
import javax.inject.Inject
import util.OnceValue

class PickCountryDialogViewModel @Inject constructor(application: DaggerApplication,
                                 val localRepo: LocalDataAccess,
                                 mainRepo: MainRepository) :
    AndroidViewModel(application) {

    /**
     * first is the country for the first id given to loadCountriesBlock, and second is the country
     * for the second id.
     */
    val countryPair = MutableLiveData<Pair<Country,Country>>()
    val error = MutableLiveData<OnceValue<Boolean>>()

}
