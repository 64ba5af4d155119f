package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.coroutines.UserSelectedEntityManager
import app.repository.MainRepository
import app.repository.RadiosRepository
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import scope.ServiceScope
import dagger.android.support.DaggerApplication as AppContext
import scopeutils.CoroutineScopeUtils
import helpers.CoroutineUtils
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper

class CarModeViewModel(
        application: AppContext,
        val preferencesHelper: PreferencesHelper,
        val mainRepo: MainRepository,
        val radiosRepo: RadiosRepository
): AndroidViewModel(application) {

    val scope: ServiceScope = CoroutineScopeUtils.create(CoroutineUtils.context())

    /**
     * MostPopularLoader and RecentsLoader each replace the whole list.
     */
    val navigationItems = MutableLiveData<List<NavigationItem>>()

    /**
     * Matched by id and type: an existing favorite is updated, otherwise the entity is added.
     */
    fun onEntitySelected(entity: UserSelectedEntity) {
        // Does nothing when the manager has no instance.
        UserSelectedEntityManager.getInstance()?.let { manager ->
            if (manager.isFavorite(entity.id, entity.type)) {
                manager.updateFavorite(entity)
            } else {
                manager.addFavorite(entity, true)
            }
        }
    }
}
