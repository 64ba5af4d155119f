package app.sdl.screen

import com.smartdevicelink.managers.screen.menu.MenuSelectionListener
import com.smartdevicelink.managers.screen.menu.VoiceCommandSelectionListener
import com.smartdevicelink.proxy.rpc.enums.TriggerSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Favourites on the head unit. Kind 0 (voice) adds the current item; kinds 1 (voice) and 2 (menu)
 * list the favourites, answerable by voice when asked by voice.
 */
class FavoritesAction(private val screenManager: SdlScreenManager, private val kind: Int) :
    MenuSelectionListener, VoiceCommandSelectionListener {

    override fun onTriggered(trigger: TriggerSource?) = run(trigger == TriggerSource.TS_VR)

    override fun onVoiceCommandSelected() = run(true)

    private fun run(byVoice: Boolean) {
        screenManager.scope.launch(Dispatchers.IO) {
            if (kind == 0) AddFavoriteSuspend(screenManager).addFavorite()
            else ShowFavoritesCoroutine(screenManager, byVoice)()
        }
    }
}
