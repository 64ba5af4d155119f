/*
 * Answers a head-unit top-list request on the IO dispatcher. It shows a loading status, then
 * fetches either the top podcasts or the top stations depending on the kind. The items are stored
 * on the screen manager and shown as choices under the matching title.
 */
package app.sdl.screen

import app.network.result.SimpleApiResult
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.smartdevicelink.managers.screen.menu.MenuSelectionListener
import com.smartdevicelink.managers.screen.menu.VoiceCommandSelectionListener
import com.smartdevicelink.proxy.rpc.enums.TriggerSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Tops on the head unit: kinds 0 (voice) and 2 (menu) list the top stations, kinds 1 (voice) and
 * 3 (menu) the top podcasts. A podcast picked from the list opens its episodes.
 */
class BroadcastResult(private val screenManager: SdlScreenManager, private val kind: Int) :
    MenuSelectionListener, VoiceCommandSelectionListener {

    /**
     * byVoice is true only for a TS_VR trigger source; a null trigger counts as not voice.
     */
    override fun onTriggered(trigger: TriggerSource?) = run(trigger == TriggerSource.TS_VR)

    override fun onVoiceCommandSelected() = run(true)

    private fun run(byVoice: Boolean) {
        screenManager.scope.launch(Dispatchers.IO) {
            val app = MyTunerApp.getInstance()
            screenManager.showStatusText(app.getString(R.string.TRANS_GENERAL_LOADING))
            // Only kinds 1 and 3 mean podcasts; every other kind, including an undocumented 5,
            // takes the stations branch.
            val podcasts = kind == 1 || kind == 3
            val items: List<NavigationItem> = if (podcasts) {
                val result = screenManager.mainRepository.requestPodcastTop(null)
                // A failed podcast request becomes an empty list, which is still stored and shown
                // as choices.
                if (result is SimpleApiResult.Ok) result.value else emptyList()
            } else {
                // The station request returns a plain list with no result wrapper and asks for
                // TOP_LIMIT (20) items.
                screenManager.mainRepository.requestTopRadios(TOP_LIMIT)
            }
            screenManager.items = items
            screenManager.showChoices(
                app.getString(if (podcasts) R.string.TRANS_TOP_PODCASTS else R.string.TRANS_HOME_HEADER_TOP),
                items, byVoice)
        }
    }

    companion object {
        private const val TOP_LIMIT = 20
    }
}
