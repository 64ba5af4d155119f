/*
 * Acts on Amazon store receipts and tracks whether the ad-removal subscription can be bought.
 * AmazonPurchasingListener feeds it. Product data reaches enablePurchaseForSkus and then
 * disablePurchaseForSkus, which set the availability flag, and each receipt goes through
 * handleReceipt to a consumable or subscription handler. A handler skips canceled receipts, runs
 * the receipt check, then tells the store FULFILLED for a sku it knows or UNAVAILABLE for one it
 * doesn't. Failures end in a toast and a log line, not an exception to the caller.
 */
package com.garlano.ituner.billing.amazon;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.Map;
import java.util.Set;

public class AmazonIapManager {
    private static final String TAG = "SampleIAPManager";

    private final Activity mainActivity;
    public static boolean hasPaymentDone = false;

    public AmazonIapManager(final Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Resolves the sku on the US marketplace only; MySku gives null for any sku or marketplace it
     * doesn't list. Exceptions, including those from the store calls, are logged here and not
     * passed on.
     */
    private void grantConsumablePurchase(Receipt receipt, UserData userData) {
        try
        {
            // Get the product's sku from Sku enum by using the method that is in MySku class
            final MySku sku = MySku.fromSku(receipt.getSku(), "US");

            if( sku == null ){
                Log.w(TAG, "The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");

                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
                return ;
            }

            Log.i(TAG, "Successfuly update purchase from PAID->FULFILLED for receipt id " + receipt.getReceiptId());

            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        }
        catch ( Throwable e )
        {
            Log.e(TAG, "Failed to grant consumable purchase, with error " + e.getMessage());
        }
    }

    private void grantSubscriptionPurchase(Receipt receipt, UserData userData) {
        // Only the ad-removal subscription is granted; any other sku, or a null lookup, is
        // reported UNAVAILABLE. This path sits outside the try, so a failure in it reaches the
        // caller's catch and its toast.
        if( MySku.fromSku(receipt.getSku(), "US") != MySku.REMOVE_ADS_SUBS ){
            Log.w(TAG, "The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");

            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
            return ;
        }

        try
        {
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        }
        catch ( Throwable e )
        {
            Log.e(TAG, "Failed to grant entitlement purchase, with error " + e.getMessage());
        }
    }

    // Receipts are accepted without server-side verification
    private boolean verifyReceiptFromYourService(String receiptId, UserData userData) {
        return true;
    }

    /**
     * Receives the skus the store reports unavailable. A match clears the flag and tells the user
     * the product can't be bought.
     */
    public void disablePurchaseForSkus(Set<String> skus) {
        if (skus.contains(MySku.REMOVE_ADS_SUBS.toString())) {
            magazineSubsAvailable = false;
            Toast.makeText(mainActivity,
                    "the Remove All Ads product isn't available now! ",
                    Toast.LENGTH_LONG).show();
            Log.d("Amazon", "the Remove All Ads product isn't available now! ");
        }
    }

    public void enablePurchaseForSkus(Map<String, Product> products) {
        // Only ever sets the flag and never clears it. The listener calls disablePurchaseForSkus
        // right after this, which can clear it again.
        if (products.containsKey(MySku.REMOVE_ADS_SUBS.getSku())) {
            magazineSubsAvailable = true;
        }
    }

    public void handleConsumablePurchase(Receipt receipt, UserData userData) {
        try
        {
            // A canceled receipt is dropped with no message and no fulfillment call.
            if ( !receipt.isCanceled() )
            {
                boolean verifiedReceipt = verifyReceiptFromYourService(receipt.getReceiptId(), userData);
                if (!verifiedReceipt) {
                    Toast.makeText(mainActivity,
                            "Purchase cannot be completed, please retry", Toast.LENGTH_LONG).show();
                    Log.d("Amazon", "Purchase cannot be completed, please retry");
                    return;
                }
                grantConsumablePurchase(receipt, userData);
            }
        }
        catch ( Throwable e )
        {
            Toast.makeText(mainActivity, "Purchase cannot be completed, please retry", Toast.LENGTH_LONG).show();
            Log.d("Amazon", "Purchase cannot be completed, please retry");
            return;
        }
    }

    public void handleReceipt(String requestId, Receipt receipt, UserData userData) {
        // Consumable and subscription receipts go to their handlers; the other types pass through
        // with nothing done.
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                handleConsumablePurchase(receipt, userData);
                break;
            case ENTITLED: {
                break;
            }
            case SUBSCRIPTION:
                handleSubscriptionPurchase(receipt, userData);
                break;
            default:
                break;
        }
    }

    public void handleSubscriptionPurchase(Receipt receipt, UserData userData) {
        try
        {
            if ( !receipt.isCanceled() )
            {
                boolean verifiedReceipt = verifyReceiptFromYourService(receipt.getReceiptId(), userData);
                if (!verifiedReceipt) {
                    Toast.makeText(mainActivity, "Purchase cannot be verified, please retry later.", Toast.LENGTH_LONG).show();
                    Log.d("Amazon", "Purchase cannot be verified, please retry later.");
                    return;
                }
                grantSubscriptionPurchase(receipt, userData);
            }
        }
        catch ( Throwable e )
        {
            Toast.makeText(mainActivity, "Purchase cannot be completed, please retry", Toast.LENGTH_LONG).show();
            Log.d("Amazon", "Purchase cannot be completed, please retry");
            return;
        }
    }

    /**
     * False until a product-data answer lists the subscription, so nothing is offered before the
     * store replies.
     */
    private boolean magazineSubsAvailable;

    public boolean isMagazineSubsAvailable() {
        return magazineSubsAvailable;
    }

    /**
     * Shows a toast and a log line for a purchase that ended without a receipt.
     */
    public void purchaseFailed(final String requestId) {
        Toast.makeText(mainActivity, "Purchase failed!", Toast.LENGTH_LONG).show();
        Log.d("Amazon", "Purchase failed!");
    }

    public void setMagazineSubsAvailable(boolean magazineSubsAvailable) {
        this.magazineSubsAvailable = magazineSubsAvailable;
    }
}
