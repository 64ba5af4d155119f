// Stand-in for the Amazon Appstore in-app purchase SDK (a store billing service, not rebuilt): the
// user owns nothing, and a purchase request fails.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Each request returns a fresh RequestId and, only while a listener is registered, posts a fixed
 * reply to the main thread instead of asking the Appstore as the Amazon SDK does: user data
 * FAILED, purchase updates empty, every asked SKU unavailable. notifyFulfillment does nothing, and
 * IS_SANDBOX_MODE is fixed false.
 */
public final class PurchasingService {

    public static final boolean IS_SANDBOX_MODE = false;

    private static PurchasingListener sListener;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void registerListener(Context context, PurchasingListener listener) {
        sListener = listener;
    }

    private static void post(Runnable runnable) {
        if (sListener != null) {
            sHandler.post(runnable);
        }
    }

    public static RequestId getUserData() {
        final RequestId id = new RequestId();
        post(new Runnable() {
            @Override
            public void run() {
                sListener.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.FAILED, null));
            }
        });
        return id;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId id = new RequestId();
        post(new Runnable() {
            @Override
            public void run() {
                sListener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id,
                        PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, null, Collections.<Receipt>emptyList()));
            }
        });
        return id;
    }

    public static RequestId getProductData(final Set<String> skus) {
        final RequestId id = new RequestId();
        post(new Runnable() {
            @Override
            public void run() {
                sListener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL,
                        Collections.<String, Product>emptyMap(), new HashSet<>(skus)));
            }
        });
        return id;
    }

    public static RequestId purchase(String sku) {
        final RequestId id = new RequestId();
        post(new Runnable() {
            @Override
            public void run() {
                sListener.onPurchaseResponse(new PurchaseResponse(id, PurchaseResponse.RequestStatus.FAILED, null, null));
            }
        });
        return id;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
    }

    private PurchasingService() {
    }
}
