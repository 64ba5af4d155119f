package app.sdl.screen

import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager

// Adds the current item to the favorites and shows it on the favorite button
class AddFavoriteSuspend(private val screenManager: SdlScreenManager) {

    /**
     * Does nothing while no item is current. The button is set to favourite right after the add
     * call, without checking the call's result.
     */
    fun addFavorite(){
        val playable = PlayerManager.instance?.currentItem?.value
        if(playable != null) {
            UserSelectedEntityManager.instance?.addFavoriteById(
                playable.id, playable.type, true
            )
            screenManager.updateFavButton(true)
        }
    }
}
