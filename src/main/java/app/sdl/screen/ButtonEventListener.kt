package app.sdl.screen

import com.smartdevicelink.managers.screen.OnButtonListener
import com.smartdevicelink.proxy.rpc.OnButtonEvent
import com.smartdevicelink.proxy.rpc.OnButtonPress
import com.smartdevicelink.proxy.rpc.enums.ButtonName

/**
 * Hardware buttons of the head unit: play/pause toggles playback, the seek buttons move to the
 * previous or next item.
 */
class ButtonEventListener(private val screenManager: SdlScreenManager) : OnButtonListener {
    override fun onPress(buttonName: ButtonName?, buttonPress: OnButtonPress?) {
        val controls = screenManager.listener ?: return
        when (buttonName) {
            ButtonName.PLAY_PAUSE -> controls.togglePlayback()
            ButtonName.SEEKLEFT -> controls.seekBackward()
            ButtonName.SEEKRIGHT -> controls.seekForward()
            else -> {}
        }
    }

    override fun onEvent(buttonName: ButtonName?, buttonEvent: OnButtonEvent?) {}

    override fun onError(info: String?) {}
}
