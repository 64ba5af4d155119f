/*
 * Updates play state after a track change. It first records radio statistics when the current
 * radio item has no updatedAt. For a radio it then selects the track whose label matches the last
 * played name and stamps its createdAt; for a podcast episode it stamps lastPlayedDate.
 */
package app.coroutines

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import java.util.Calendar

class FindAndSetCurrentStreamJob(
    private val playerManager: PlayerManager,
    private val lastPlayedTrackName: String
) {

    fun run() {
        if (playerManager.currentRadioItem != null && playerManager.currentRadioItem!!.updatedAt == null) {
            playerManager.recordRadioStatistics()
        }
        
        val playableItem: Playable? = playerManager.currentItem.value
        if (playableItem == null) return
        
        when (playableItem) {
            is Radio -> {
                // Only the first matching label is used; with no match, currentRadioItem is left
                // unchanged.
                for (radioItem in playableItem.tracks) {
                    if (radioItem.label == lastPlayedTrackName) {
                        playerManager.currentRadioItem = radioItem
                        playerManager.currentRadioItem!!.createdAt = Calendar.getInstance().time
                        return
                    }
                }
            }
            is PodcastEpisode -> {
                playableItem.lastPlayedDate = Calendar.getInstance().time
            }
        }
    }
}
