/*
 * Serves a head-unit menu or voice trigger by launching work on the screen manager's scope with
 * the IO dispatcher. Kind 0 hands off to RemoveFavoriteCoroutine. Any other kind shows a loading
 * status, fetches the recents and presents them as choices.
 */
package app.sdl.screen

import app.network.result.SimpleApiResult
import app.repository.RecentsLoader
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.smartdevicelink.managers.screen.menu.MenuSelectionListener
import com.smartdevicelink.managers.screen.menu.VoiceCommandSelectionListener
import com.smartdevicelink.proxy.rpc.enums.TriggerSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Recents on the head unit (and removal of a favourite). Kind 0 (voice) removes the current item
 * from the favourites; kinds 1 (voice) and 2 (menu) list the recently played items.
 */
class BillingManager(private val screenManager: SdlScreenManager, private val kind: Int) :
    MenuSelectionListener, VoiceCommandSelectionListener {

    /**
     * byVoice is true only when the trigger source is TS_VR; a null trigger counts as not voice.
     */
    override fun onTriggered(trigger: TriggerSource?) = run(trigger == TriggerSource.TS_VR)

    override fun onVoiceCommandSelected() = run(true)

    private fun run(byVoice: Boolean) {
        screenManager.scope.launch(Dispatchers.IO) {
            if (kind == 0) {
                RemoveFavoriteCoroutine(screenManager)()
                return@launch
            }
            screenManager.showStatusText(MyTunerApp.getInstance().getString(R.string.TRANS_GENERAL_LOADING))
            // Every kind other than 0 reaches this point, so an undocumented kind such as 3 also
            // lists recents.
            val recents = RecentsLoader().getAllRecents()
            if (recents is SimpleApiResult.Ok) {
                screenManager.items = recents.value
                screenManager.showChoices(
                    MyTunerApp.getInstance().getString(R.string.TRANS_HOME_HEADER_RECENTS),
                    recents.value, byVoice)
            } else {
                // Any result other than Ok replaces the loading text with an empty status and
                // shows no choices.
                screenManager.showStatusText("")
            }
        }
    }
}
