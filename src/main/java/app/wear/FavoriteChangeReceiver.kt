/*
 * Handles favorite-changed broadcasts: in the wear service's lifecycle scope it sends the
 * now-playing state and then handles a GetFavorites command, in that order.
 */
package app.wear

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.playback.model.PlayerCommand
import com.garlano.mytunerlib.wear.xiaomi.XiaomiLiteWearService
import kotlinx.coroutines.launch

internal class FavoriteChangeReceiver(private val service : XiaomiLiteWearService) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions and a null intent are ignored.
        if(intent?.action == "favorite-changed") {
            service.lifecycleScope.launch {
                service.sendNowPlayingState()
                service.handleWearCommand(PlayerCommand.GetFavorites)
            }
        }
    }
}
