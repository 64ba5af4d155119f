/*
 * Connects to the Play Billing library for two in-app products and reports at startup whether an
 * owned, signature-verified pro purchase exists. The constructor reads the verification key from
 * manifest metadata and builds the connection listener. initialize must then be called to create
 * the client and start the connection. On successful setup, product details and owned purchases
 * are queried, and the purchases response reports its result to the stored InitListener.
 */
package app.billing2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.garlano.itunerpro.R
import java.io.IOException
import security.SignatureVerifier

class BillingManager(val context: Context) : BillingManagerBase() {
    val skuDetails = ArrayList<SkuDetails>()
    /**
     * Verification key read from manifest metadata; it is empty when the entry or the app info is
     * missing, which makes initialize do nothing.
     */
    val publicKey: String
    val purchaseListener: PurchaseUpdateListener
    val setupListener: BillingClientStateListener
    lateinit var billingClient: BillingClient
    /**
     * Set when the purchases query starts so the response can log how long it took.
     */
    var queryStartNanos = 0L
    lateinit var initListener: InitListener

    init {
        // The string resource holds the metadata entry name, not the public key itself.
        val publicKeyStr = context.getString(R.string.manifest_key_app_def_billing_public_key)
        val applicationInfo: ApplicationInfo? = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        publicKey = applicationInfo?.metaData?.getString(publicKeyStr, "") ?: ""
        setupListener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Response code 0 is BillingResponseCode.OK; on any other code nothing is queried
                // and initListener is never called.
                if (result.responseCode == 0) {
                    Log.d(TAG, "In-app Billing setup SUCCESS. Querying inventory...")
                    queryProductDetails()
                    queryStartNanos = System.nanoTime()
                    billingClient.queryPurchasesAsync("inapp", PurchasesResponseListener())
                } else {
                    Log.e(TAG, "In-app Billing setup FAILED with responseCode ${result.responseCode}")
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.w(TAG, "In-app Billing service DISCONNECTED.")
            }

        }
        purchaseListener = PurchaseUpdateListener(this)
    }

    fun initialize(f: InitListener) {
        // With no public key, no client is built, so isReady stays false and the listener passed
        // here is never invoked.
        if (publicKey != "") {
            val context: Context? = this.context
            val purchaseListener: PurchaseUpdateListener? = this.purchaseListener
            if (context == null) {
                throw IllegalArgumentException("Please provide a valid Context.")
            }
            if (purchaseListener == null) {
                throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
            }
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchaseListener).build()
            Log.d(TAG, "Initializing billing client...")
            // Stored before startConnection so the setup callback chain can report to it.
            initListener = f
            billingClient.startConnection(setupListener)
        }
    }

    fun queryProductDetails() {
        val skus = listOf("pro_upgrade", "pro_upgrade_sale")
        val skuList = ArrayList(skus)
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp").build()
        billingClient.querySkuDetailsAsync(params, SkuDetailsListener(this, 0))
    }

    /**
     * Checks a purchase payload against publicKey, and an IOException from the verifier counts as
     * a failed check. A good signature also triggers a fresh product details query.
     */
    fun verifyPurchase(signedData: String, signature: String): Boolean {
        val good = try {
            Log.d(TAG, "Verifying purchase...")
            SignatureVerifier.verifyPurchase(publicKey, signedData, signature)
        } catch (e: IOException) {
            Log.e(TAG, "Got an exception trying to validate a purchase: $e")
            false
        }
        if (good) {
            Log.d(TAG, "Got a verified purchase")
            queryProductDetails()
        } else {
            Log.i(TAG, "Got a purchase but signature is bad. Skipping...")
        }
        return good
    }

    /**
     * False before initialize has built the client, as when publicKey is empty, and also while the
     * client is not connected.
     */
    fun isReady() = this::billingClient.isInitialized && billingClient.isReady

    inner class PurchasesResponseListener() : com.android.billingclient.api.PurchasesResponseListener {
        override fun onQueryPurchasesResponse(purchasesResult: BillingResult, purchasesList: List<Purchase>) {
            // Nanoseconds divided by 1e6 give milliseconds, so 250000000 ns becomes 250.0.
            val elapsedSec = (System.nanoTime() - queryStartNanos) / 1e6
            Log.i(
                TAG, "Init querying purchases elapsed time: $elapsedSec ms"
            )
            // Guards the lateinit client and rejects any non-OK result without reporting to
            // initListener.
            if (!this@BillingManager::billingClient.isInitialized || purchasesResult.responseCode != 0) {
                Log.w(
                    TAG, "Billing client was null or result code (${purchasesResult.responseCode}) was bad - quitting"
                )
                return
            }
            Log.d(TAG, "Query inventory SUCCESS")
            // True only if some purchase has a valid signature, is one of the two pro SKUs and has
            // purchaseState 1 (PURCHASED); any stops at the first match.
            val activePurchases = purchasesList.isNotEmpty() && purchasesList
                .any {
                    val purchaseState = it.purchaseState
                    val verified = try {
                        SignatureVerifier.verifyPurchase(publicKey, it.originalJson, it.signature)
                    } catch (e: IOException) {
                        Log.e(TAG, "Got an exception trying to validate a purchase: $e")
                        false
                    }
                    verified && (it.skus.contains("pro_upgrade") ||
                            it.skus.contains("pro_upgrade_sale")) && purchaseState == 1
                }
            if (!activePurchases) {
                // With no active pro purchase, purchase history is also queried, while the init
                // result below is still reported as false.
                billingClient.queryPurchaseHistoryAsync("inapp", PurchaseUpdateListener(this@BillingManager))
            }
            initListener.onInitResult(activePurchases)
        }
    }

    companion object {
        private const val TAG = "MYTUNER_BILLING_MANAGER"
    }

}
