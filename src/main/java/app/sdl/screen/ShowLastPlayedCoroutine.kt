/*
 * Shows the current item on screen, or the repository's current radio when the player holds
 * nothing, and posts that fallback to the player.
 */
package app.sdl.screen

import app.coroutines.PlayerManager

internal class ShowLastPlayedCoroutine(private val screenManager: SdlScreenManager) {
    suspend operator fun invoke() {
        var playable = PlayerManager.instance?.currentItem?.value

        if (playable == null) {
            playable = screenManager.mainRepository.getCurrentRadio()
        }

        if (PlayerManager.instance?.hasCurrentItem() == false) {
            // postValue delivers asynchronously and may post null when the repository also has
            // nothing.
            PlayerManager.instance?.currentItem?.postValue(playable)
        }

        if (playable != null) screenManager.updateScreen(playable)
    }
}
