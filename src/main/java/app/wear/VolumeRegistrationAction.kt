/*
 * A no-argument callback. Each call launches a coroutine in the service's lifecycle scope that
 * sends the now-playing state.
 */
package app.wear

import com.garlano.mytunerlib.wear.xiaomi.XiaomiLiteWearService
import kotlinx.coroutines.launch

internal class VolumeRegistrationAction (private val service : XiaomiLiteWearService) : () -> Unit {
    override fun invoke() {
        service.lifecycleScope.launch {
            service.sendNowPlayingState()
        }
    }
}
