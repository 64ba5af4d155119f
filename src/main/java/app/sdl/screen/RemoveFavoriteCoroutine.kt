/*
 * Removes whatever the player currently holds from the user's favorites and switches the screen's
 * favorite button to unfavorited; does nothing when nothing is loaded.
 */
package app.sdl.screen

import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager

internal class RemoveFavoriteCoroutine(private val screenManager: SdlScreenManager) {
    suspend operator fun invoke() {
        val playable = PlayerManager.instance?.currentItem?.value
        if (playable != null) {
            UserSelectedEntityManager.instance?.removeFavorite(playable.id, playable.type)
            screenManager.updateFavButton(false)
        }
    }
}
