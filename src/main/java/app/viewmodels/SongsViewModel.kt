/*
 * Loads last week's most-played songs for display. requestPopularSongs starts SongsCoroutine,
 * which posts the list to songs on an Ok result and an empty list on an Exception result. It then
 * posts false to isLoading in every case, while a result of any other kind leaves songs unchanged.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.result.SimpleApiResult
import app.repository.MainRepository
import dagger.android.support.DaggerApplication
import com.garlano.mytunerlib.data.objects.Song
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SongsViewModel @Inject constructor(application: DaggerApplication, val mainRepo: MainRepository) : AndroidViewModel(application) {

    val songs = MutableLiveData<List<Song>>()
    val isLoading = MutableLiveData<Boolean>()

    fun requestPopularSongs() {

        // The scope is created for each call and not tied to the ViewModel, so clearing the
        // ViewModel does not cancel the request.
        CoroutineScope(Dispatchers.IO).launch { SongsCoroutine(this@SongsViewModel).run() }

    }

    private class SongsCoroutine(
        private val songsViewModel: SongsViewModel
    ) {

        suspend fun run() {
            val result = songsViewModel.mainRepo.requestMostPlayedLastWeekTop()
            if (result is SimpleApiResult.Ok){
                val songs : List<Song> = result.value
                songsViewModel.songs.postValue(songs)
            } else if (result is SimpleApiResult.Exception) {
                songsViewModel.songs.postValue(emptyList<Song>())
            }
            songsViewModel.isLoading.postValue(false)
        }

    }
}
