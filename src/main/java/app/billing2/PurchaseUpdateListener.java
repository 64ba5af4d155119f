/*
 * Receives Play Billing callbacks for a BillingManager. Purchase-history records for the two pro
 * upgrade SKUs that pass the manager's signature check report a successful init. A fresh purchase
 * update has its first verified purchase acknowledged when needed, and then every registered query
 * callback is told it is done. Both paths read the manager's initListener, billingClient and
 * listener list, so the manager must have these set before the billing client delivers callbacks.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Iterator;
import java.util.List;

import java.util.Objects;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener, PurchaseHistoryResponseListener {
    public final BillingManager manager;

    @Override
    public final void onPurchaseHistoryResponse(final BillingResult billingResult, final List<PurchaseHistoryRecord> list) {
        final BillingManager manager = this.manager;
        if (list != null) {
            for (PurchaseHistoryRecord record : list) {
                if (!record.getSkus().contains("pro_upgrade") && !record.getSkus().contains("pro_upgrade_sale")) {
                    continue;
                }
                Log.e("MYTUNER_BILLING_MANAGER", "had consumed purchase");
                final String originalJson = record.getOriginalJson();
                final String signature = record.getSignature();
                if (manager.verifyPurchase(originalJson, signature)) {
                    final BillingManagerBase.InitListener initListener = manager.initListener;
                    // An unset initListener aborts the scan with an exception instead of skipping
                    // the record.
                    if (initListener == null) {
                        throw new IllegalStateException("lateinit property initListener has not been initialized");
                    }
                    initListener.onInitResult(true);
                }
            }
        }
    }

    @Override
    public final void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> list) {
        final BillingManager manager = this.manager;
        final int responseCode = billingResult.getResponseCode();
        // Response code 0 is OK in the billing library. An OK result with a null list falls
        // through to the unknown-code branch and is only logged with code 0.
        if (responseCode == 0 && list != null) {
            final Iterator iterator = list.iterator();
            Purchase purchase;
            String originalJson;
            String signature;
            // Only the first purchase that passes verification is handled
            do {
                // Reaching the end of the list without a verified purchase returns early, so no
                // acknowledgment is sent and no callback is notified.
                if (!iterator.hasNext()) {
                    Log.d("MYTUNER_BILLING_MANAGER", "onPurchasesUpdated() finished executing");
                    return;
                }
                purchase = (Purchase) iterator.next();
                originalJson = purchase.getOriginalJson();
                signature = purchase.getSignature();
            } while (!manager.verifyPurchase(originalJson, signature));
            // A purchase that is not pending and not yet acknowledged gets acknowledged
            if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                final String optString = purchase.getPurchaseToken();
                final BillingClient billingClient = manager.billingClient;
                // A null token throws here instead of building an acknowledgment request without
                // one.
                if (optString == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(optString).build();
                // Acknowledgment is asynchronous and its outcome is only logged, so the callbacks
                // below can run before it completes.
                billingClient.acknowledgePurchase(params, result -> Log.d("MYTUNER_BILLING_MANAGER", "acknowledged: " + result.getResponseCode()));
            }
            // Callbacks are notified whether or not an acknowledgment was needed for the verified
            // purchase.
            for (BillingManagerBase.QueryCallback callback : manager.getListeners()) {
                callback.onDone();
            }
        } else if (responseCode == 1) {
            Log.i("MYTUNER_BILLING_MANAGER", "onPurchasesUpdated() - user cancelled the purchase flow, ignoring event");
        } else {
            Log.w("MYTUNER_BILLING_MANAGER", "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
        }
        Log.d("MYTUNER_BILLING_MANAGER", "onPurchasesUpdated() finished executing");
    }

    public PurchaseUpdateListener(final BillingManager manager) {
        this.manager = manager;
    }
}
