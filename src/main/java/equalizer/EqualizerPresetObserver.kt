/*
 * Forwards equalizer preset changes to a single listener. setPresetListener stores the callback
 * and registers a receiver for "equalizer-preset-changed", and release unregisters that receiver.
 * On each such broadcast, the preset is read from preferences rather than from the intent,
 * converted to a Short and passed to the listener.
 */
package equalizer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.coroutines.AppBroadcaster
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import javax.inject.Inject

class EqualizerPresetObserver @Inject constructor(
        private val broadcastManager: AppBroadcaster,
        private val presetStore: PreferencesHelper)  : PresetSource {
    private var presetListener: ((Short) -> Unit)? = null
    private val presetReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts with a null context, intent or action are ignored.
            if(context != null && intent != null) {
                if(intent.action != null) {
                    // Preset change, get the preset from preferences and notify listener
                    when(intent.action) {
                        "equalizer-preset-changed" -> {
                            val rawPreset = presetStore.getEqualizerPreset()
                            val preset = rawPreset.toShort()
                            presetListener?.invoke(preset)
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier listener, and the receiver stays registered until release is called.
     */
    override fun setPresetListener(listener: (Short) -> Unit) {
        presetListener = listener
        // Register broadcast to be notified when the equalizer preset changes
        broadcastManager.registerReceiver(presetReceiver, "equalizer-preset-changed")
    }

    override fun release() {
        broadcastManager.unregisterReceiver(presetReceiver)
    }

}
