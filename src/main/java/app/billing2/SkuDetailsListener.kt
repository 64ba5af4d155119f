package app.billing2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * Keeps the product details of the last successful query in the manager's list.
 */
class SkuDetailsListener(private val manager: BillingManager, private val kind: Int) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: List<SkuDetails>?) {
        if (billingResult.responseCode == 0 && skuDetails != null) {
            manager.skuDetails.clear()
            manager.skuDetails.addAll(skuDetails)
        }
    }
}
