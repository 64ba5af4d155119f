/*
 * Posts every burst from the current one to the end of the player's playlist, skipping non-burst
 * items; nothing is posted unless the current item is a burst and a playlist exists.
 */
package app.player.tabs

import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.MyBurst

fun burstPlaylistCoroutine(viewModel: PlayerTabsViewModel) {
    val playlist = PlayerManager.instance?.playlist
    val data = PlayerManager.instance?.currentItem
    val currentItem = data?.value
    val currentBurst = currentItem as? MyBurst

    currentBurst?.let {
        // Finds the start point by burstId, so the first entry sharing that id is used.
        val indexOfCurrentBurst = playlist?.indexOfFirst { (it as? MyBurst)?.burstId == currentBurst.burstId }
        if (playlist != null && indexOfCurrentBurst != null) {
            // Takes entries from the current burst through the last playlist
            // element, then drops non-burst items.
            val bursts = playlist.subList(indexOfCurrentBurst, playlist.size).mapNotNull { it as? MyBurst }
            bursts.let { viewModel.bursts.postValue(it) }
        }
    }
}
