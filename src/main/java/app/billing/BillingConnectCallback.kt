/*
 * Handles the billing initialization result: a purchase stores ads as disabled and broadcasts
 * disable-ads, no purchase turns ads back on, and billing-init is broadcast last in either case.
 */
package app.billing

import android.content.Intent
import android.os.Build
import android.util.Log
import app.billing2.BillingManagerBase
import app.coroutines.AppBroadcaster
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.MyTunerApp

class BillingConnectCallback(
    private val application: MyTunerApp,
    private val broadcastManager: AppBroadcaster
) : BillingManagerBase.InitListener {
  override fun onInitResult(wasPurchased: Boolean) {
    if (wasPurchased) {
      Log.d("MyTunerApp Billing", "connect() wasPurchased=true")
      PreferencesHelper.getInstance(application).isAdsDisabled = true
      broadcastManager.sendBroadcast(Intent("disable-ads"))
    } else {
      Log.d("MyTunerApp Billing", "connect() wasPurchased=false")
      // On HUAWEI devices a false result leaves the stored flag as it was, so an earlier true
      // stays.
      if (Build.MANUFACTURER != "HUAWEI") {
        PreferencesHelper.getInstance(application).isAdsDisabled = false
      }
    }
    broadcastManager.sendBroadcast(Intent("billing-init"))
  }
}
