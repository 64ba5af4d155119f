/*
 * Car-mode screen state: loaders post lists into navigationItems, selectors run on scope, and
 * favourite toggles go through the UserSelectedEntityManager singleton, doing nothing when
 * getInstance returns null. loadRecents runs on the caller's thread. loadFavorites and
 * loadMostPopular suspend in the caller's coroutine. selectRadio and selectFavoritePlaylist return
 * at once and finish later on IO.
 */
package app.viewmodels

import javax.inject.Inject
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.coroutines.UserSelectedEntityManager
import app.repository.MainRepository
import app.repository.RadiosRepository
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import dagger.android.support.DaggerApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper

class CarModeViewModel @Inject constructor(
        application: DaggerApplication,
        val preferencesHelper: PreferencesHelper,
        val mainRepo: MainRepository,
        val radiosRepo: RadiosRepository
): AndroidViewModel(application) {

    /**
     * Its own Job, on Dispatchers.IO, so the launched select() calls run off the main thread and
     * outlive the call that started them.
     */
    val scope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Shared by RecentsLoader and MostPopularLoader through postValue, so whichever posts last
     * replaces what the other showed.
     */
    val navigationItems = MutableLiveData<List<NavigationItem>>()

    fun loadRecents() = RecentsLoader(this).load()

    suspend fun loadFavorites() = FavoritesLoad(this).execute()

    suspend fun loadMostPopular(count: Int, countryId: Long) = MostPopularLoader(this, count, countryId).load()

    fun selectRadio(radioId: Long, source: String) {
        scope.launch { RadioSelector(this@CarModeViewModel, radioId, source).select() }
    }

    /**
     * The playing episode's podcast is taken out of the favourites or put in, as on the main screen.
     */
    fun onPodcastFavoriteSelected(podcastId: Long) {
        UserSelectedEntityManager.getInstance()?.let {
            if (it.isFavorite(podcastId, 1)) it.removeFavorite(podcastId, 1) else it.addPodcastFavorite(podcastId)
        }
    }

    fun selectFavoritePlaylist(playlistId: Int) {
        scope.launch { FavoritePlaylistSelector(playlistId, this@CarModeViewModel).select() }
    }

    /**
     * An entity already stored under its (id, type) pair is updated in place; any other is added
     * with the flag true.
     */
    fun onEntitySelected(entity: UserSelectedEntity) {
        UserSelectedEntityManager.getInstance()?.let { manager ->
            if (manager.isFavorite(entity.id, entity.type)) {
                manager.updateFavorite(entity)
            } else {
                manager.addFavorite(entity, true)
            }
        }
    }
}
