// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): there is no
// Play Store on this device, so the client never connects and every purchase query answers unpaid.
package com.android.billingclient.api;

import org.json.JSONException;

/** A past purchase as the store reports it. */
public final class PurchaseHistoryRecord extends Purchase {
    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        super(originalJson, signature);
    }
}
