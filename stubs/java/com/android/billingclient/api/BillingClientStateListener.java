// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): there is no
// Play Store on this device, so the client never connects and every purchase query answers unpaid.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
