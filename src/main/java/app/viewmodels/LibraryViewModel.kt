/*
 * Holds live data for the library's radio, podcast and song lists and a loading flag, next to the
 * injected main repository; the class itself never sets any of these values.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import javax.inject.Inject

class LibraryViewModel @Inject constructor(
    application: DaggerApplication,
    val mainRepo: MainRepository
) : AndroidViewModel(application) {
    val radios = MutableLiveData<List<Radio?>?>()
    val podcasts = MutableLiveData<List<Podcast?>?>()
    val songs = MutableLiveData<List<Song?>?>()
    val loadingState = MutableLiveData<Boolean>()

}
