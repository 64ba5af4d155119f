/*
 * Posts the provider's burst playlists whose section equals the current burst's category; nothing
 * is posted unless a burst is current, and a missing provider posts null.
 */
package app.player.tabs

import app.norvinia.BurstProvider
import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.MyBurst

fun burstSuggestedCoroutine(viewModel: PlayerTabsViewModel) {
    val data = PlayerManager.instance?.currentItem
    val currentItem = data?.value
    val currentBurst = currentItem as? MyBurst

    currentBurst?.let {
        val suggested = BurstProvider.instance?.burstPlaylists
                ?.filter { it.playlistInfo?.section == (currentBurst.burst?.category) }
        viewModel.burstPlaylists.postValue(suggested)
    }
}
