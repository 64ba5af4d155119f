/*
 * Resolves remote song favorites through the main repository, gives each an order and saves them.
 * Only songs whose fetched nOrd is non-null are kept, and orders come from the entry's ord or the
 * next songCount. Removal of song favorites is launched in the manager's scope before saving, and
 * the save does not wait for it.
 */
package app.coroutines

import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.launch

class AddRemoteSongFavoritesJob(
    private val songs: List<APIResponse.FavoriteElement>,
    private val manager: UserSelectedEntityManager
) {
    suspend operator fun invoke() {
        val favorites = ArrayList<Song>()
        
        for (favoriteElement in songs) {
            val mSongId = favoriteElement.mSongId ?: continue
            val songId = mSongId.toLong()
            val song = manager.mainRepo.requestSongById(songId)
            
            if (song == null) {
                continue
            }
            
            val songOrdOnServer = song.nOrd
            
            // A song with a null nOrd is dropped entirely, whereas a podcast without one is still
            // added.
            if (songOrdOnServer != null) {
                
                var favoriteAdded = false

                val mOrd = favoriteElement.mOrd
                if (mOrd != null) {
                    val ord = mOrd.toInt()
                    song.nOrd = ord

                    val songCount = manager.songCount

                    if (songCount != null) {
                        // With a songCount of 4, an ord of 6 raises it to 6, while an ord of 2
                        // leaves it at 4.
                        if (ord > songCount) {
                            manager.songCount = ord
                        }
                        favoriteAdded = true
                    }
                }

                if (!favoriteAdded) {
                    manager.songCount =
                        (if (manager.songCount != null) manager.songCount!! + 1 else null)
                    song.nOrd = manager.songCount
                }

                favorites.add(song)
            }
        }

        manager.scope.launch { removeSongFavorites(manager) }
        
        manager.saveFavorites(favorites)
    }
}
