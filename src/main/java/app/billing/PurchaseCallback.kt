/*
 * When a purchase query finishes, stores ads as disabled and then broadcasts disable-ads, so the
 * flag is already written when the broadcast goes out.
 */
package app.billing

import android.content.Intent
import app.billing2.BillingManagerBase
import app.coroutines.AppBroadcaster
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.MyTunerApp

class PurchaseCallback(
    private val application: MyTunerApp,
    private val broadcastManager: AppBroadcaster
) : BillingManagerBase.QueryCallback {
  override fun onDone() {
    PreferencesHelper.getInstance(application).isAdsDisabled = true
    broadcastManager.sendBroadcast(Intent("disable-ads"))
  }
}
