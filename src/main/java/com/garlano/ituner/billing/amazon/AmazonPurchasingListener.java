/*
 * Receives the Amazon store's callbacks and routes them to AmazonIapManager. Product data sets
 * which items can be offered. Both answers that carry receipts, purchase updates and a single
 * purchase, send each receipt through handleReceipt, and a purchase that ends any other way
 * becomes purchaseFailed.
 */
package com.garlano.ituner.billing.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Hears the Amazon store's answers and hands them to AmazonIapManager: which items can be bought,
 * the user's receipts, and how a purchase ended.
 */
public class AmazonPurchasingListener implements PurchasingListener {

    private static final String TAG = "AmazonPurchasing";

    private final AmazonIapManager mIapManager;
    private final Activity mActivity;
    private UserData mUserData;

    public AmazonPurchasingListener(AmazonIapManager iapManager, Activity activity) {
        mIapManager = iapManager;
        mActivity = activity;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        // User data is kept only after a successful request; a failed one leaves the earlier value
        // in place.
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
            mUserData = response.getUserData();
        } else {
            Log.w(TAG, "user data not available: " + response.getRequestStatus());
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        // A failed product request switches the subscription off, so nothing is offered without
        // product data.
        if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
            mIapManager.enablePurchaseForSkus(response.getProductData());
            mIapManager.disablePurchaseForSkus(response.getUnavailableSkus());
        } else {
            mIapManager.setMagazineSubsAvailable(false);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // A failed updates request hands on no receipts. On success, each receipt is handled with
        // this response's user data.
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            return;
        }
        for (Receipt receipt : response.getReceipts()) {
            mIapManager.handleReceipt(response.getRequestId().toString(), receipt, response.getUserData());
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        String requestId = response.getRequestId().toString();
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                mIapManager.handleReceipt(requestId, response.getReceipt(), response.getUserData());
                break;
            // Nothing is granted here; the existing receipt arrives through
            // onPurchaseUpdatesResponse.
            case ALREADY_PURCHASED:
                Log.i(TAG, "already purchased: the receipt comes with the purchase updates");
                break;
            // Any other status, such as a failure or an unknown sku, shows the purchase-failed
            // message.
            default:
                mIapManager.purchaseFailed(requestId);
                break;
        }
    }
}
