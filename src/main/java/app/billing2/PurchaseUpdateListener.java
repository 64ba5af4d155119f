package app.billing2;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import kotlininternal.Intrinsics;

import app.dispatch.DispatchHandler;
import app.dispatch2.AcknowledgePurchaseParams;
import app.dispatch2.BillingClient;
import app.dispatch2.BillingResponseCode;
import app.dispatch2.BillingResult;
import app.dispatch2.ServiceCall;
import app.dispatch2.TimeoutCallback;

/**
 * Receives billing callbacks and acts on the BillingManager it was built with.
 */
public final class PurchaseUpdateListener {
    public final BillingManager manager;

    /**
     * A null list does nothing, so initListener is not called at all, not even with false. It is
     * called once per matching record that passes verification, so several matches mean several
     * calls.
     */
    public final void onPurchaseHistory(final BillingResult billingResult, final List list) {
        final BillingManager manager = this.manager;
        Intrinsics.i(manager, "this$0");
        Intrinsics.i(billingResult, "<anonymous parameter 0>");
        if (list != null) {
            for (PurchaseHistoryRecord record : (List<PurchaseHistoryRecord>) list) {
                if (!record.a().contains("pro_upgrade") && !record.a().contains("pro_upgrade_sale")) {
                    continue;
                }
                Log.e("MYTUNER_BILLING_MANAGER", "had consumed purchase");
                final String originalJson = record.a;
                Intrinsics.h(originalJson, "purchase.originalJson");
                final String signature = record.b;
                Intrinsics.h(signature, "purchase.signature");
                if (manager.verifyPurchase(originalJson, signature)) {
                    final BillingListeners.InitListener initListener = manager.initListener;
                    // An unset initListener ends in an exception here rather than being skipped.
                    if (initListener == null) {
                        Intrinsics.v("initListener");
                        throw null;
                    }
                    initListener.onInitResult(true);
                }
            }
        }
    }

    /**
     * Only code 0 with a non-null list is processed. Code 0 with a null list falls to the last
     * branch and is logged as an unknown code.
     */
    public final void onPurchasesUpdated(final BillingResult billingResult, final List list) {
        final BillingManager manager = this.manager;
        Intrinsics.i(manager, "this$0");
        Intrinsics.i(billingResult, "result");
        final int responseCode = billingResult.a;
        if (responseCode == 0 && list != null) {
            final Iterator iterator = list.iterator();
            Purchase purchase;
            String originalJson;
            String signature;
            // Only the first purchase that passes verification is handled
            do {
                // When no purchase passes verification, the method returns here and the manager's
                // listeners are not notified.
                if (!iterator.hasNext()) {
                    Log.d("MYTUNER_BILLING_MANAGER", "onPurchasesUpdated() finished executing");
                    return;
                }
                purchase = (Purchase) iterator.next();
                originalJson = purchase.a;
                Intrinsics.h(originalJson, "purchase.originalJson");
                signature = purchase.b;
                Intrinsics.h(signature, "purchase.signature");
            } while (!manager.verifyPurchase(originalJson, signature));
            // A purchase that is not pending and not yet acknowledged gets acknowledged
            if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1
                    && !purchase.c.optBoolean("acknowledged", true)) {
                // This branch is reached when purchaseState is not 4 (a missing state counts as 1)
                // and acknowledged is false. A missing acknowledged field counts as true, so such
                // a purchase is not acknowledged.
                final JSONObject purchaseJson = purchase.c;
                // "token" is read first and "purchaseToken" is the fallback. If neither key is
                // present, optString yields an empty string, which the isEmpty check below answers
                // with BillingResponseCode.h.
                final String optString = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                final BillingClient billingClient = manager.billingClient;
                if (billingClient == null) {
                    Intrinsics.v("billingClient");
                    throw null;
                }
                if (optString == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
                params.a = optString;
                final DispatchHandler listener = DispatchHandler.ACKNOWLEDGE_LISTENER;
                // Each check reports at most one failure to the same listener, in this order:
                // P0(), then an empty token, then u. When U0 returns non-null, nothing is reported
                // here; the ServiceCall and TimeoutCallback handed to it both hold the listener.
                if (!billingClient.P0()) {
                    listener.onAcknowledgeResult(BillingResponseCode.k);
                } else if (TextUtils.isEmpty(params.a)) {
                    zzb.zzo("BillingClient", "Please provide a valid purchase token.");
                    listener.onAcknowledgeResult(BillingResponseCode.h);
                } else if (!billingClient.u) {
                    listener.onAcknowledgeResult(BillingResponseCode.b);
                } else if (billingClient.U0(new ServiceCall(billingClient, params, listener, 1), 30000L,
                        new TimeoutCallback(listener, 0), billingClient.Q0()) == null) {
                    // U0 is given a 30000 ms (30 s) timeout. A null return is answered with S0().
                    listener.onAcknowledgeResult(billingClient.S0());
                }
            }
            // This runs once for each verified update, whether or not an acknowledgement was
            // requested.
            for (BillingListeners.QueryCallback callback : (ArrayList<BillingListeners.QueryCallback>) manager.listeners) {
                callback.onDone();
            }
        } else if (responseCode == 1) {
            Log.i("MYTUNER_BILLING_MANAGER", "onPurchasesUpdated() - user cancelled the purchase flow, ignoring event");
        } else {
            Log.w("MYTUNER_BILLING_MANAGER", android.support.v4.media.b_2.e("onPurchasesUpdated() got unknown resultCode: ").append(billingResult.a).toString());
        }
        Log.d("MYTUNER_BILLING_MANAGER", "onPurchasesUpdated() finished executing");
    }

    public PurchaseUpdateListener(final BillingManager manager) {
        this.manager = manager;
    }
}
