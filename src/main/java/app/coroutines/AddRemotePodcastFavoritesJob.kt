/*
 * Turns remote favorite entries into podcasts, gives each an order and saves them as favorites.
 * Each podcast is looked up locally first and requested on the IO dispatcher otherwise; entries
 * with no id or no podcast are skipped. The order comes from the entry's ord when podcastCount is
 * known, and otherwise from the next count. The list is written locally in a separate IO coroutine
 * while saveFavorites runs on the caller.
 */
package app.coroutines

import app.repository.AddLocalPodcastListContinuation
import app.repository.requestPodcastById
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddRemotePodcastFavoritesJob(
    private val favorites: List<APIResponse.FavoriteElement>,
    private val manager: UserSelectedEntityManager
) {
    suspend operator fun invoke() {
        val newFavoritePodcasts = ArrayList<Podcast>()
        
        for (favoriteElement in favorites) {
            val mPodcastId = favoriteElement.mPodcastId ?: continue
            val podcastId = mPodcastId.toLong()
            
            var podcast = manager.podcastRepo.getPodcastById(podcastId)
            
            // Not stored locally: fetch the podcast details instead
            if (podcast == null) {
                podcast = withContext(Dispatchers.IO) {
                    manager.podcastRepo.requestPodcastById(podcastId)
                }
            }

            if (podcast == null) {
                continue
            }

            // Order is changed only for podcasts that already carry an nOrd; the others are added
            // with their order untouched.
            podcast.nOrd?.let { newOrd ->
                
                var ordSet = false
                val mOrd = favoriteElement.mOrd

                if (mOrd != null) {
                    val favoriteOrd = mOrd.toInt()
                    podcast.nOrd = favoriteOrd
                    
                    val managerPodcastCount = manager.podcastCount
                    
                    if (managerPodcastCount != null) {
                        
                        // podcastCount tracks the highest order seen: with a count of 3, an ord of
                        // 7 raises it to 7, while an ord of 2 leaves it at 3.
                        if (favoriteOrd > managerPodcastCount) {
                            manager.podcastCount = favoriteOrd
                        }
                        
                        ordSet = true
                    }
                }

                // Reached when the entry has no ord or the count is unknown; a null count stays
                // null, so nOrd becomes null.
                if (!ordSet) {
                    manager.podcastCount =
                        if (manager.podcastCount != null) {
                            manager.podcastCount!! + 1
                        } else {
                            null
                        }
                    
                    podcast.nOrd = manager.podcastCount
                }
            }
            
            newFavoritePodcasts.add(podcast)
        }

        // The new scope is not kept, so saveFavorites does not wait for this local write.
        CoroutineScope(Dispatchers.IO).launch { AddLocalPodcastListContinuation(newFavoritePodcasts)() }

        manager.saveFavorites(newFavoritePodcasts)
    }
}
