/*
 * Produces row items for a playlist, either from the provider's current playlist or by requesting
 * it, and hands the playlist to buildRowRenders.
 */
package app.viewmodels

import app.norvinia.BurstProvider
import app.norvinia.requestPlaylist
import app.callbacks.PlayerCallback
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.norvinia.library.models.Result
import util.OnceValue

class PlaylistRowsLoad(
    private val playlist: MyBurstPlaylist,
    private val viewModel: BurstDetailsViewModel,
    private val renderCallback: PlayerCallback
) {
    suspend fun execute() {
        // Id -11 stands for the playlist the provider already holds
        if (playlist.id == -11L) {
            BurstProvider.instance?.currentPlaylist?.let {
                BurstDetailsViewModel.buildRowRenders(viewModel, it, playlist, renderCallback)
            }
            // Returns even when the provider holds no current playlist, so this id never triggers
            // a request.
            return
        }

        // A null result leaves rowRenders untouched, so observers get no update in that case.
        when (val result = BurstProvider.instance?.requestPlaylist(playlist)) {
            is Result.Data -> {
                BurstDetailsViewModel.buildRowRenders(viewModel, result.value, playlist, renderCallback)
            }
            is Result.Error -> {
                val error = result.error
                // On error an empty one-shot list is posted so observers still receive a result.
                viewModel.rowRenders.postValue(OnceValue(emptyList()))
            }
            null -> {}
        }
    }
}
