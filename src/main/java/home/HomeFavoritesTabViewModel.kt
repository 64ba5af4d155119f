/*
 * Gathers the user's favorite radios, podcasts and playlists into one list of navigation items for
 * the favorites tab. requestFavorites launches a main-dispatcher coroutine, reads each category
 * from the shared UserSelectedEntityManager instance and posts the joined list to navigationItems
 * for observers.
 */
package home

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import javax.inject.Inject
import app.coroutines.UserSelectedEntityManager
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeFavoritesTabViewModel @Inject constructor(application: DaggerApplication, mainRepo: MainRepository): AndroidViewModel(application) {

    var navigationItems: MutableLiveData<List<NavigationItem>> = MutableLiveData<List<NavigationItem>>()

    /**
     * Each call starts its own coroutine in a new scope, so two quick calls each post a list.
     */
    fun requestFavorites() {
        CoroutineScope(Dispatchers.Main).launch {
            val radios = UserSelectedEntityManager.instance?.getRadioFavorites()
            val podcasts = UserSelectedEntityManager.instance?.getPodcastFavorites()
            // Playlists come from the full favorites set, keeping only MyBurstPlaylist entries.
            val playlists = UserSelectedEntityManager.instance?.getAllFavorites()?.filterIsInstance<MyBurstPlaylist>()
            // Joins all available favorite lists into a single one
            val items = ArrayList<NavigationItem>()
            // A null category, e.g. when the manager instance is absent, is skipped, so the posted
            // list may be empty but never null; order is radios, podcasts, then playlists.
            if (radios != null) {
                items.addAll(radios)
            }
            if (podcasts != null) {
                items.addAll(podcasts)
            }
            if (playlists != null) {
                items.addAll(playlists)
            }
            navigationItems.postValue(items)
        }
    }
}
