/*
 * Builds the app's named broadcast intents and sends, registers and unregisters receivers through
 * LocalBroadcastManager, so broadcasts stay inside this process.
 */
package app.coroutines

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import javax.inject.Inject

class AppBroadcaster @Inject constructor(val context: Context) {

  fun createFavoriteChangedIntent() = Intent("favorite-changed")
  fun createUserLoginIntent() = Intent("user-login")
  fun createDbUpdateFinishedIntent() = Intent("db-update-finished")
  /**
   * The country-changed intent always carries should_update as false alongside the new country id.
   */
  fun createCountryChangedIntent(countryId: Long) = Intent("country-changed").apply {
    putExtra("country_id", countryId)
    putExtra("should_update", false)
  }

  /**
   * Registers the same receiver once per action, each with its own single-action filter; no
   * actions means no registration.
   */
  fun registerReceivers(receiver: BroadcastReceiver, vararg actions: String) {
    val lbm = LocalBroadcastManager.getInstance(context)
    for (action in actions) {
      lbm.registerReceiver(receiver, IntentFilter(action))
    }
  }

  fun registerReceiver(receiver: BroadcastReceiver, action: String) {
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(action))
  }

  fun sendBroadcast(intent: Intent) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
  }

  /**
   * Removes every filter registered for the receiver, whether added by registerReceiver or
   * registerReceivers.
   */
  fun unregisterReceiver(receiver: BroadcastReceiver) {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
  }
}
