/*
 * Posts favorites chosen by mode: 0 radio, 1 podcast, 2 song. Other modes post an empty list, and
 * a missing manager posts nothing.
 */
package app.models.list

import app.coroutines.UserSelectedEntityManager
import util.OnceValue

suspend fun FavoritesEditViewModel.fetchFavorites(mode: Int) {
  val items =  when (mode) {
    0 -> UserSelectedEntityManager.instance?.getRadioFavorites()
    1 -> UserSelectedEntityManager.instance?.getPodcastFavorites()
    2 -> UserSelectedEntityManager.instance?.getSongFavorites()
    else -> emptyList()
  }
  items?.let {
    favorites.postValue(OnceValue(it))
  }
}
