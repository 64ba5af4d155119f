/*
 * Holds a favorites list wrapped in OnceValue, which the fetchFavorites extension fills with
 * radio, podcast or song favorites.
 */
package app.models.list

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import javax.inject.Inject
import util.OnceValue
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity

class FavoritesEditViewModel @Inject constructor(application: DaggerApplication) : AndroidViewModel(application) {
  val favorites = MutableLiveData<OnceValue<List<UserSelectedEntity>>>()
}
