/*
 * Exposes a station list and a Boolean flag as LiveData; the public mainRepo lets helper classes
 * in this package query data and post results here.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.Radio
import javax.inject.Inject

class CountryStationsViewModel @Inject constructor(application: DaggerApplication, val mainRepo: MainRepository) : AndroidViewModel(application) {

    val radios = MutableLiveData<List<Radio>>()
    val loading = MutableLiveData<Boolean>()
}
