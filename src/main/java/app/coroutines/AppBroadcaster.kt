package app.coroutines

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import f1.a_2

class AppBroadcaster(val context: Context) {

  fun createFavoriteChangedIntent() = Intent("favorite-changed")
  fun createUserLoginIntent() = Intent("user-login")
  fun createDbUpdateFinishedIntent() = Intent("db-update-finished")
  /**
   * should_update is always sent as false.
   */
  fun createCountryChangedIntent(countryId: Long) = Intent("country-changed").apply {
    putExtra("country_id", countryId)
    putExtra("should_update", false)
  }

  /**
   * Registers the same receiver once per action, each with its own filter; an empty list registers
   * nothing.
   */
  fun registerReceivers(receiver: BroadcastReceiver, vararg actions: String) {
    val lbm = a_2.a(context)
    for (action in actions) {
      lbm.b(receiver, IntentFilter(action))
    }
  }

  fun registerReceiver(receiver: BroadcastReceiver, action: String) {
    a_2.a(context).b(receiver, IntentFilter(action))
  }

  fun sendBroadcast(intent: Intent) {
    a_2.a(context).c(intent)
  }

  fun unregisterReceiver(receiver: BroadcastReceiver) {
    a_2.a(context).d(receiver)
  }
}
