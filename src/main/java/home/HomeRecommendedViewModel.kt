/*
 * Exposes the repository and a nullable radios LiveData; GetRecommendedStationsCoroutine uses the
 * repository to load recommended radios and posts them here.
 */
package home

import androidx.lifecycle.AndroidViewModel
import javax.inject.Inject
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.Radio

class HomeRecommendedViewModel @Inject constructor(application: DaggerApplication, val mainRepository: MainRepository): AndroidViewModel(application) {
    val radios: MutableLiveData<List<Radio>?> = MutableLiveData<List<Radio>?>()
}
