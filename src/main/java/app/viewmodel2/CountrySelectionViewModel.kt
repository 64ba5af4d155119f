/*
 * Exposes the main repository and a LiveData of countries. RequestCountriesCoroutine fills
 * countries from that repository, and nothing here loads them on its own.
 */
package app.viewmodel2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.Country
import javax.inject.Inject

class CountrySelectionViewModel @Inject constructor(
        application: DaggerApplication,
        mainRepo: MainRepository
) : AndroidViewModel(application) {

    val repository = mainRepo
    val countries = MutableLiveData<List<Country>>()

}
