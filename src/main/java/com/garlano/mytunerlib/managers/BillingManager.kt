/*
 * Singleton that connects to the Play Billing client, reacts to purchase updates and checks items
 * the user already owns. onCreate stores a public key and, only when that key is non-empty, builds
 * the client and starts its connection. A successful setup then starts a background query of owned
 * in-app items. Purchases reported by the listener are checked against the stored key, and a
 * verified one asks BroadcastSenderManager to broadcast the disable-ads intent.
 * mBroadcastSenderManager must be assigned before purchases arrive, and onDestroy drops the client
 * so later billing calls do nothing until onCreate runs again.
 */
package com.garlano.mytunerlib.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode as BillingResponse
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.garlano.mytunerlib.R
import security.SignatureVerifier as Security
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BillingManager private constructor(val context: Context) {

    /**
     * Null until setupBillingHelper builds it with a non-empty key, and null again after
     * onDestroy; the uses outside onDestroy go through ?. so they are skipped while it is null.
     */
    private var mBillingClient: BillingClient? = null

    /**
     * Assigned from outside; while it is null, disableAds builds and sends no intent.
     */
    var mBroadcastSenderManager: BroadcastSenderManager? = null

    /**
     * Held weakly so that this long-lived singleton does not keep the launching Activity alive.
     */
    private var mPurchasingActivity: WeakReference<Activity>? = null

    private var mBase64PublicKey = ""

    val appPublicKey: String
        get() = mBase64PublicKey

    /**
     * An empty key means billing is off: setupBillingHelper creates no client, so purchase and
     * query calls become no-ops.
     */
    fun shouldUseInApp(): Boolean {
        return mBase64PublicKey.length > 0
    }

    /**
     * Only a successful setup leads on to the owned-items query; a disconnect is only logged.
     */
    private val mOnBillingInitialized = object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingResponse.OK) {
                Log.d(TAG, "In-app Billing setup SUCCESS. Querying inventory...")
                queryPurchasedItems()
            }
        }

        override fun onBillingServiceDisconnected() {
            Log.w(TAG, "In-app Billing service DISCONNECTED.")
        }
    }

    /**
     * Only a response code of 0 leads to verification, where each purchase in a non-null list is
     * verified in turn; any other code only logs an error.
     */
    private val mOnPurchaseFinished = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == 0) {
            if (purchases != null) {
                for (purchase in purchases) {
                    verifyPurchase(purchase!!)
                }
            }
        } else {
            Log.e("onPurchasesUpdated()", "Error")
        }
    }

    /**
     * Synchronized with onDestroy on this instance so that building and clearing mBillingClient do
     * not interleave. The key must be stored first because setupBillingHelper reads it to decide
     * whether to build a client.
     */
    @Synchronized
    fun onCreate(context: Context, publicKey: String) {
        Log.d(TAG, "onCreate()")

        this.mBase64PublicKey = publicKey

        setupBillingHelper(context)
    }

    @Synchronized
    fun onDestroy() {
        Log.d(TAG, "onDestroy()")

        if (mBillingClient != null) {
            Log.d(TAG, "Ending connection...")
            mBillingClient!!.endConnection()
            mBillingClient = null
        }
    }


    fun purchaseInapp(activity: Activity, sku: String?) {
        Log.d(TAG, "Launching billing flow...")

        val builder = BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP)
        val flowParams = builder.build()

        mPurchasingActivity = WeakReference(activity)
        // If the client is null, no flow starts; results of a launched flow come back through
        // mOnPurchaseFinished.
        mBillingClient?.launchBillingFlow(activity, flowParams)
    }


    /**
     * Only logs its arguments; purchase results reach mOnPurchaseFinished instead.
     */
    fun handleBillingActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e(TAG, "handleBillingActivityResult($requestCode, $resultCode, data);")
    }

    private fun setupBillingHelper(context: Context) {
        if (mBase64PublicKey.length > 0) {
            // The purchases listener is attached at build time, so updates from any flow launched
            // on this client reach mOnPurchaseFinished.
            mBillingClient = BillingClient.newBuilder(context).setListener(mOnPurchaseFinished).build()


            Log.d(TAG, "Initializing billing client...")
            mBillingClient?.startConnection(mOnBillingInitialized)
        }
    }

    /**
     * Here we have the check of already purchased item
     */
    private fun queryPurchasedItems() {
        // A scope built from only a Job has no dispatcher of its own, so the blocking
        // queryPurchases call below runs on Dispatchers.Default.
        val mJob = Job()
        val mCoroutine = CoroutineScope(mJob)
        mCoroutine.launch {
            val nano = System.nanoTime()
            val result = mBillingClient?.queryPurchases(BillingClient.SkuType.INAPP)
            // Elapsed nanoseconds divided by 1,000,000 give milliseconds; for example, 2,500,000
            // ns logs as 2.5ms.
            Log.i(TAG, "Init querying purchases elapsed time: ${(System.nanoTime() - nano)/1000000.0}ms")
            if (result != null) {
                // Checked again because onDestroy may have cleared the client while the query ran.
                if (mBillingClient == null || result.responseCode != BillingResponse.OK) {
                    Log.w(TAG, "Billing client was null or result code (" + result.responseCode + ") was bad - quitting")
                    return@launch
                }
                // Only the first pro purchase found is consumed
                for (purchase in result.purchasesList) {
                    // A purchase qualifies if either pro SKU is among its SKUs; consumeAsync
                    // returns at once, and its outcome is only logged in the listener.
                    if (PRO_UPGRADE_SKU in purchase.skus || PRO_UPGRADE_SALE_SKU in purchase.skus) {
                        mBillingClient?.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(),
                                object : ConsumeResponseListener {
                                    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String?) {
                                        val responseCode = billingResult.responseCode
                                        if (responseCode == BillingResponse.OK) {
                                            //handling purchase token success
                                            Log.e("BillingManager", "consumed")
                                        } else {
                                            //handling purchase token error
                                            Log.e("BillingManager", "error on consume: $responseCode")
                                        }
                                    }
                                })
                        break
                    }
                }
                // Reached whether or not a pro purchase was found, and it always passes false, so
                // the stored purchased flag is reset after every successful query.
                updateAppWasPurchased(false)
                Log.d(TAG, "Query inventory SUCCESS")
            }

        }
    }

    /**
     * True broadcasts the disable-ads intent; false writes false under the key from
     * R.string.pref_key_other_did_buy_inapp, and apply saves it asynchronously.
     */
    private fun updateAppWasPurchased(wasPurchased: Boolean) {
        if (wasPurchased) {
            Log.d(TAG, "Inventory hasPurchase() == true")
            disableAds()
        } else {
            Log.d(TAG, "Inventory hasPurchase() == false")
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            editor.putBoolean(context.resources.getString(R.string.pref_key_other_did_buy_inapp), false)
            editor.apply()
        }
    }

    private fun disableAds() {
        val intent = mBroadcastSenderManager?.createDisableAdsIntent()
        if (intent != null) {
            mBroadcastSenderManager?.sendBroadcast(intent)
        }
    }

    // Checks the purchase signature and, when valid, disables ads and queries the sku details
    private fun verifyPurchase(purchase: Purchase) {
        // Starts as false so that an exception from the verifier leaves the purchase unverified
        // and skipped.
        var verified = false
        try {
            Log.d(TAG, "Verifying purchase...")
            verified = Security.verifyPurchase(this.appPublicKey, purchase.originalJson, purchase.signature)
        } catch (e: Exception) {
            Log.e(TAG, "Got an exception trying to validate a purchase: $e")
        }

        if (!verified) {
            Log.i(TAG, "Got a purchase: $purchase; but signature is bad. Skipping...")
            return
        }

        Log.d(TAG, "Got a verified purchase: $purchase")
        // Ads are disabled before the SKU details query, so a failing lookup does not undo that.
        disableAds()
        val skuList = ArrayList<String>()
        skuList.addAll(purchase.skus)
        // Every SKU of the purchase is queried as an in-app item; only the first returned detail
        // is taken, and only a log line follows.
        val purchaseParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build()

        mBillingClient?.querySkuDetailsAsync(purchaseParams
        ) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingResponse.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                val skuDetails = skuDetailsList[0]
                Log.d(TAG, "eCommerce events sent to analytics")
            }
        }
    }

    companion object {

        const val TAG = "MYTUNER_BILLING_MANAGER"

        //Test skus
        const val TEST_CANCELED_SKU = "android.test.canceled"
        const val TEST_PURCHASED_SKU = "android.test.purchased"
        const val TEST_UNAVAILABLE_SKU = "android.test.item_unavailable"

        // Real skus
        const val PRO_UPGRADE_SKU = "pro_upgrade"
        const val PRO_UPGRADE_SALE_SKU = "pro_upgrade_sale"


        /**
         * Volatile so that the instance written by getInstance is seen by other threads.
         */
        @Volatile private var sInstance: BillingManager? = null

        @JvmStatic
        fun getInstance(context: Context): BillingManager {
            // Later calls return the existing instance and ignore their context argument, so the
            // first Context given is kept.
            if (sInstance == null) { //if there is no instance available... create new one
                sInstance = BillingManager(context)
            }
            return sInstance!!
        }
    }
}
