/*
 * Runs a search query and spreads an Ok result's map into LibraryViewModel's radios, podcasts and
 * songs LiveData. It then clears loadingState whether or not the search succeeded.
 */
package app.viewmodels

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song

class SearchCoroutine(private val viewModel: LibraryViewModel, private val query: String) {

    suspend fun run() {
        val result = viewModel.mainRepo.requestSearch(query)
        if (result is SimpleApiResult.Ok) {
            val map = result.value
            // These are unchecked casts: a missing key or a non-List value gives null, and that
            // LiveData is left unchanged. List element types are not checked at runtime.
            val radios = (map["radio"] as? List<Radio>)
            val podcasts = (map["podcast"] as? List<Podcast>)
            val songs = (map["music"] as? List<Song>)
            if (radios != null) viewModel.radios.postValue(radios)
            if (podcasts != null) viewModel.podcasts.postValue(podcasts)
            if (songs != null) viewModel.songs.postValue(songs)
        }
        viewModel.loadingState.postValue(false)
    }
}
