/*
 * Holds the LiveData that a burst details screen observes and turns a fetched playlist into row
 * items. The action classes in this package fill playlistLiveData, topics and rowRenders through
 * postValue, and buildRowRenders is the shared step that wraps each burst, may reload the player
 * queue and publishes the rows.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.callbacks.PlayerCallback
import app.coroutines.PlayerManager
import app.listeners.BurstItem
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.norvinia.library.models.Key
import com.norvinia.library.models.Playlist
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import util.OnceValue

class BurstDetailsViewModel @Inject constructor(application: DaggerApplication) : AndroidViewModel(application) {

    /**
     * Background scope backed by the IO dispatcher.
     */
    val scope = CoroutineScope(Dispatchers.IO + Job())
    val playlistLiveData = MutableLiveData<OnceValue<MyBurstPlaylist?>>()
    val rowRenders = MutableLiveData<OnceValue<List<BurstItem>>>()
    val topics = MutableLiveData<List<Key>>()

    companion object {
        fun buildRowRenders(
            viewModel: BurstDetailsViewModel,
            playlist: Playlist,
            playlistInfo: MyBurstPlaylist,
            listener: PlayerCallback
        ) {
            val myBursts = playlist.bursts.map {
                MyBurst().apply {
                    burst = it
                    // Every wrapped burst gets the same rank: the playlist id converted to Int, or
                    // null when playlistInfo or its id is missing.
                    rank = playlistInfo.playlistInfo?.id?.toInt()
                }
            }

            // With zero or one burst the player queue is left as it is; with two or more it is
            // cleared and refilled with the wrapped list.
            if (playlist.bursts.size > 1) {
                PlayerManager.instance?.run {
                    clearPlaylist()
                    addToPlaylist(myBursts)
                }
            }

            viewModel.rowRenders.postValue(OnceValue(myBursts.map {
                BurstItem(it, listener)
            }))
        }
    }
}
