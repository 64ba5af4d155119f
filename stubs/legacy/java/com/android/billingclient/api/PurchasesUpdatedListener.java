// Stand-in for Google Play Billing 1.x (the billing service is not rebuilt): the store answers
// "not bought": no purchases, no item details, and a purchase flow that the user cancels.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, java.util.List<Purchase> purchases);
}
