package app.billing2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.garlano.itunerpro.R
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzu
import java.io.IOException
import security.SignatureVerifier
import app.dispatch2.a0
import app.dispatch2.b_2
import app.dispatch2.c_2
import app.dispatch2.e_2
import app.dispatch2.h_2
import app.dispatch2.j_2
import app.dispatch2.o
import app.dispatch2.p_2
import app.dispatch2.s_2
import app.dispatch2.t_2
import app.dispatch2.x_2

/**
 * billingClient is lateinit, so initialize() must run before any query; isReady() guards against
 * an uninitialized client.
 */
class BillingManager(val context: Context) : BillingManagerBase() {
    val skuDetails = ArrayList<SkuDetails>()
    val publicKey: String
    val purchaseListener: PurchaseUpdateListener
    val setupListener: c_2
    lateinit var billingClient: b_2
    var queryStartNanos = 0L
    lateinit var initListener: InitListener

    init {
        val publicKeyStr = context.getString(R.string.manifest_key_app_def_billing_public_key)
        val applicationInfo: ApplicationInfo? = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        // The meta-data entry name comes from a string resource. A missing package, meta-data
        // bundle or entry all give "", and initialize() then does nothing and never calls its
        // listener.
        publicKey = applicationInfo?.metaData?.getString(publicKeyStr, "") ?: ""
        setupListener = object : c_2 {
            override fun a(result: e_2) {
                // Response code 0 is success. Any other code only logs, so initListener is never
                // called.
                if (result.a == 0) {
                    Log.d(TAG, "In-app Billing setup SUCCESS. Querying inventory...")
                    queryProductDetails()
                    // This timestamp only feeds the elapsed-time log in PurchasesResponseListener.
                    queryStartNanos = System.nanoTime()
                    val client = billingClient
                    val purchasesListener = PurchasesResponseListener()
                    if (!client.P0()) {
                        purchasesListener.a(t_2.k, zzu.zzl())
                    } else if (TextUtils.isEmpty("inapp")) {
                        zzb.zzo("BillingClient", "Please provide a valid product type.")
                        purchasesListener.a(t_2.f, zzu.zzl())
                    } else if (client.U0(
                            o(client, "inapp", purchasesListener),
                            30000L,
                            j_2(purchasesListener, 1),
                            client.Q0()
                        ) == null
                    ) {
                        // A null from U0 hands the client's S0() result straight to the listener.
                        purchasesListener.a(client.S0(), zzu.zzl())
                    }
                } else {
                    Log.e(TAG, "In-app Billing setup FAILED with responseCode ${result.a}")
                }
            }

            override fun b() {
                Log.w(TAG, "In-app Billing service DISCONNECTED.")
            }

        }
        purchaseListener = PurchaseUpdateListener(this)
    }

    fun initialize(f: InitListener) {
        if (publicKey != "") {
            val context: Context? = this.context
            val purchaseListener: PurchaseUpdateListener? = this.purchaseListener
            if (context == null) {
                throw IllegalArgumentException("Please provide a valid Context.")
            }
            if (purchaseListener == null) {
                throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
            }
            billingClient = b_2(true, context, purchaseListener)
            Log.d(TAG, "Initializing billing client...")
            // Set before connecting, so the setup callback, whose purchases query ends in
            // initListener, finds it initialized.
            initListener = f
            val client = billingClient
            val stateListener: c_2 = setupListener
            // Per the messages below, k is 1 while connecting and 3 once closed. It goes back to 0
            // whenever binding fails.
            if (client.P0()) {
                zzb.zzn("BillingClient", "Service connection is valid. No need to re-initialize.")
                stateListener.a(t_2.j)
            } else if (client.k == 1) {
                zzb.zzo("BillingClient", "Client is already in the process of connecting to billing service.")
                stateListener.a(t_2.d)
            } else if (client.k == 3) {
                zzb.zzo(
                    "BillingClient",
                    "Client was already closed and can't be reused. Please create another instance."
                )
                stateListener.a(t_2.k)
            } else {
                // Marked as connecting before the receiver is registered and the bind is
                // attempted.
                client.k = 1
                val broadcastManager = client.n
                val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
                filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING")
                val receiver = broadcastManager.l as a0
                val receiverContext = broadcastManager.k as Context
                // The purchase update receiver is registered only once per client
                if (!receiver.c) {
                    receiverContext.registerReceiver(receiver.d.l as a0, filter)
                    receiver.c = true
                }
                zzb.zzn("BillingClient", "Starting in-app billing setup.")
                client.q = s_2(client, stateListener)
                val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                intent.setPackage("com.android.vending")
                val services: List<ResolveInfo>? = client.o.packageManager.queryIntentServices(intent, 0)
                if (services != null && !services.isEmpty()) {
                    // Only the first resolved service is considered, and it must belong to the
                    // Play Store package with a non-null class name.
                    val serviceInfo: ServiceInfo? = services[0].serviceInfo
                    if (serviceInfo != null) {
                        val packageName = serviceInfo.packageName
                        val name = serviceInfo.name
                        if ("com.android.vending" == packageName && name != null) {
                            val componentName = ComponentName(packageName, name)
                            val bindIntent = Intent(intent)
                            bindIntent.component = componentName
                            bindIntent.putExtra("playBillingLibraryVersion", client.l)
                            // Flag 1 is Context.BIND_AUTO_CREATE. On success stateListener is not
                            // called here; it was handed to client.q above.
                            if (client.o.bindService(bindIntent, client.q, 1)) {
                                zzb.zzn("BillingClient", "Service was bonded successfully.")
                                return
                            }
                            zzb.zzo("BillingClient", "Connection to Billing service is blocked.")
                        } else {
                            zzb.zzo("BillingClient", "The device doesn't have valid Play Store.")
                        }
                    }
                }
                // Every failed path falls through to here: state back to 0, and the listener gets
                // t_2.c.
                client.k = 0
                zzb.zzn("BillingClient", "Billing service unavailable on device.")
                stateListener.a(t_2.c)
            }
        }
    }

    fun queryProductDetails() {
        // Only these two IDs are queried, the same two PurchasesResponseListener checks for.
        val skus = listOf("pro_upgrade", "pro_upgrade_sale")
        val skuList = ArrayList(skus)
        val client = billingClient
        val listener = SkuDetailsListener(this, 0)
        if (!client.P0()) {
            listener.b(t_2.k, null)
        } else if (!TextUtils.isEmpty("inapp")) {
            val products = ArrayList<x_2>()
            for (sku in skuList) {
                if (TextUtils.isEmpty(sku)) {
                    // A blank SKU throws instead of reaching the listener.
                    throw IllegalArgumentException("SKU must be set.")
                }
                products.add(x_2(sku))
            }
            if (client.U0(cd.a0(client, "inapp", products, listener), 30000L, j_2(listener, 0), client.Q0()) == null) {
                listener.b(client.S0(), null)
            }
        } else {
            zzb.zzo("BillingClient", "Please fix the input params. SKU type can't be empty.")
            listener.b(t_2.e, null)
        }
    }

    fun verifyPurchase(signedData: String, signature: String): Boolean {
        val good = try {
            Log.d(TAG, "Verifying purchase...")
            // An IOException counts as a failed check instead of propagating.
            SignatureVerifier.verifyPurchase(publicKey, signedData, signature)
        } catch (e: IOException) {
            Log.e(TAG, "Got an exception trying to validate a purchase: $e")
            false
        }
        if (good) {
            Log.d(TAG, "Got a verified purchase")
            // A verified purchase triggers a fresh product-details query.
            queryProductDetails()
        } else {
            Log.i(TAG, "Got a purchase but signature is bad. Skipping...")
        }
        return good
    }

    fun isReady() = this::billingClient.isInitialized && billingClient.P0()

    inner class PurchasesResponseListener() : h_2 {
        override fun a(purchasesResult: e_2, purchasesList: List<Purchase>) {
            val elapsedSec = (System.nanoTime() - queryStartNanos) / 1e6
            Log.i(
                TAG, "Init querying purchases elapsed time: $elapsedSec ms"
            )
            // Returning here leaves initListener uncalled.
            if (!this@BillingManager::billingClient.isInitialized || purchasesResult.a != 0) {
                Log.w(
                    TAG, "Billing client was null or result code (${purchasesResult.a}) was bad - quitting"
                )
                return
            }
            Log.d(TAG, "Query inventory SUCCESS")
            // An empty list gives false without verifying anything.
            val activePurchases = purchasesList.isNotEmpty() && purchasesList
                .any {
                    // A missing purchaseState defaults to 1. Any value other than 4 maps to 1 and
                    // can count as active; 4 maps to 2 and never does.
                    val purchaseState = if (it.c.optInt("purchaseState", 1) != 4) 1 else 2
                    val verified = try {
                        SignatureVerifier.verifyPurchase(publicKey, it.a, it.b)
                    } catch (e: IOException) {
                        Log.e(TAG, "Got an exception trying to validate a purchase: $e")
                        false
                    }
                    // A purchase counts only if its signature verifies, a() contains one of the
                    // two pro IDs, and its state mapped to 1.
                    verified && (it.a().contains("pro_upgrade") ||
                            it.a().contains("pro_upgrade_sale")) && purchaseState == 1
                }
            // With no active purchase a further query starts with a fresh PurchaseUpdateListener.
            // initListener below gets false without waiting on it.
            if (!activePurchases) {
                val client = billingClient
                val listener = PurchaseUpdateListener(this@BillingManager)
                if (!client.P0()) {
                    listener.a(t_2.k, null)
                } else if (client.U0(
                        p_2(client, "inapp", listener, 0),
                        30000L,
                        j_2(listener, 3),
                        client.Q0()
                    ) == null
                ) {
                    listener.a(client.S0(), null)
                }
            }
            initListener.onInitResult(activePurchases)
        }
    }

    companion object {
        private const val TAG = "MYTUNER_BILLING_MANAGER"
    }

}
