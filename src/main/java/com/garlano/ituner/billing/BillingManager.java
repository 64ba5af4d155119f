/*
 * Runs in-app purchasing of a pro upgrade that turns off ads, through one shared instance. onStart
 * keeps the activity weakly, reads the signing public key from the app metadata, then builds a
 * billing client and connects. When setup succeeds, the price of the pro SKU is fetched and owned
 * in-app purchases are queried, which sets the purchase preference flag and, if a pro SKU is
 * owned, disables ads. purchaseInapp launches the store flow, whose results reach
 * mOnPurchaseFinished, where each purchase's signature must verify before ads are disabled and the
 * sale is reported to analytics. onStop ends the connection, and onStart must run before
 * purchaseInapp because the activity and client are set there.
 */
package com.garlano.ituner.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.vending.Security;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BillingManager {

    /**
     * Either SKU counts as an owned pro upgrade when purchases are queried, but only
     * PRO_UPGRADE_SKU has its price fetched at setup.
     */
    public static final String PRO_UPGRADE_SKU = "pro_upgrade";
    public static final String PRO_UPGRADE_SALE_SKU = "pro_upgrade_sale";
    private static final String TAG = BillingManager.class.getSimpleName();
    private static BillingManager sInstance;
    /**
     * Held weakly so the shared instance does not keep an Activity alive; get() can return null
     * once the activity has been collected.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Set by onStart from the app metadata; while empty, setupBillingHelper builds no client, so
     * mBillingClient stays null.
     */
    private String mBase64PublicKey = "";
    private final BillingClientStateListener mOnBillingInitialized = new BillingClientStateListener() {

        @Override
        public void onBillingSetupFinished(int responseCode) {
            if (responseCode == BillingClient.BillingResponse.OK) {

                // The price lookup is asynchronous and checks only the list, not the response
                // code; priceString stays null until a non-empty list arrives.
                List<String> skuList = new LinkedList<>();
                skuList.add(PRO_UPGRADE_SKU);

                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .build();
                mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            priceString = skuDetailsList.get(0).getPrice();
                        }
                    }
                });

                Log.d(TAG, "In-app Billing setup SUCCESS. Querying inventory...");
                // Runs at once, without waiting for the price lookup to answer.
                queryPurchasedItems();
            } else {
                Log.e(TAG, "In-app Billing setup FAILED with responseCode " + responseCode);
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.w(TAG, "In-app Billing service DISCONNECTED.");
        }
    };

    /**
     * Handle a callback that purchase was completed from the BillingClient.
     */
    private final PurchasesUpdatedListener mOnPurchaseFinished = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            // An OK code with a null list fails this test and falls through to the unknown-result
            // log below.
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    verifyPurchase(purchase);
                }
            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow, ignoring event");
            } else {
                Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
            }
        }
    };
    private BillingClient mBillingClient;
    private String priceString;

    private BillingManager() {
    }

    /**
     * Shared by the inventory query and the verified-purchase path; mActivity must already be set
     * by onStart, since its current activity is passed to the event.
     */
    private void disableAds() {
        Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, true);

        EventsHelper.sendEvent(mActivity.get(), "com.garlano.mytuner.events.IN_APP_SUCCESSFUL");

        AdManager.getInstance().onDestroy();
    }

    /**
     * Created lazily on the first call, with no locking.
     */
    public static BillingManager getInstance() {
        if (sInstance == null) {
            sInstance = new BillingManager();
        }
        return sInstance;
    }

    /**
     * Query the purchased items and update the purchase state
     */
    private void queryPurchasedItems() {
        long t = System.nanoTime();

        Purchase.PurchasesResult purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        // Nanoseconds divided by 1,000,000 give milliseconds, e.g. 2,500,000 ns becomes 2.5 ms.
        double time = (System.nanoTime() - t);

        time /= 1000000;

        Log.i(TAG, "Init querying purchases elapsed time: " + time + "ms");


        // On a non-OK response the stored purchase flag keeps its previous value.
        if (mBillingClient == null || purchases.getResponseCode() != BillingClient.BillingResponse.OK) {
            Log.w(TAG, "Billing client was null or result code (" + purchases.getResponseCode() + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory SUCCESS");

        boolean hasPurchase = false;
        // Purchases of other SKUs are ignored; an empty list leaves hasPurchase false, which
        // clears the flag.
        for (Purchase purchase : purchases.getPurchasesList()) {
            if (purchase.getSku().equals(BillingManager.PRO_UPGRADE_SKU)
                    || purchase.getSku().equals(BillingManager.PRO_UPGRADE_SALE_SKU)) {
                hasPurchase = true;
                break;
            }
        }

        updateAppWasPurchased(hasPurchase);
    }

    private void removePurchasedInApp(Purchase purchase) {
        // Consuming the token lets the item be bought again; the result is only logged.
        mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                Log.d(TAG, "Consumed old in-app => " + responseCode);
            }
        });
    }

    private void setupBillingHelper(Context context) {

        // With no key, no client is created, so onStop and purchaseInapp later find a null client
        // and do nothing.
        if (mBase64PublicKey == null || mBase64PublicKey.isEmpty()) {

            return;
        }

        mBillingClient = BillingClient.newBuilder(context)
                .setListener(mOnPurchaseFinished)
                .build();

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        Log.d(TAG, "Initializing billing client...");
        mBillingClient.startConnection(mOnBillingInitialized);
    }

    private void updateAppWasPurchased(boolean hasPurchase) {
        if (hasPurchase) {
            Log.d(TAG, "Inventory hasPurchase() == true");

            // Will notify inside
            disableAds();
        } else {
            Log.d(TAG, "Inventory hasPurchase() == false");

            // Writing false explicitly resets a flag left true earlier when no pro SKU is owned
            // now.
            Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, false);
        }
    }

    private void verifyPurchase(final Purchase purchase) {
        boolean isVerified = false;

        try {
            Log.d(TAG, "Verifying purchase...");

            // Checks the purchase JSON against its signature using the key read in onStart; any
            // exception counts as a failed check.
            isVerified = Security.verifyPurchase(mBase64PublicKey, purchase.getOriginalJson(), purchase.getSignature());

        } catch (Exception e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);

            isVerified = false;
        }

        if (!isVerified) {
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        Log.d(TAG, "Got a verified purchase: " + purchase);

        // Ads are disabled before the analytics lookup, so a failed detail query does not undo the
        // upgrade.
        disableAds();

        // A separate lookup for the bought SKU supplies the title, price and currency that the
        // purchase object lacks.
        List<String> skuList = new ArrayList<> ();
        skuList.add(purchase.getSku());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (responseCode != BillingClient.BillingResponse.OK) {
                    return;
                }
                if (skuDetailsList != null && skuDetailsList.size() != 0) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    Log.d(TAG, "eCommerce events sent to analytics");
                    // Price is given in micros, so 1,990,000 micros is reported as 1.99 in the
                    // stated currency.
                    AnalyticsManager.getInstance().reportEcommerceTransaction(
                            purchase.getOrderId(),
                            purchase.getSku(),
                            skuDetails.getTitle(),
                            skuDetails.getPriceAmountMicros() / 1000000f,
                            skuDetails.getPriceCurrencyCode()
                    );

                    // The purchase is reported as checkout step 3.
                    AnalyticsManager.getInstance().reportEcommerceCheckoutStep(3);
                }

            }
        });
    }


    public String getAppPublicKey() {
        return mBase64PublicKey;
    }

    public String getPriceString() {
        return priceString;
    }


    public void handleBillingActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the arguments; billing results arrive through mOnPurchaseFinished instead.
        Log.e(TAG, "handleBillingActivityResult(" + requestCode + ", " + resultCode + ", data);");
    }

    /**
     * Each call replaces the activity reference and, when a key is present, builds and connects a
     * new client.
     */
    public void onStart(Activity activity) {
        mActivity = new WeakReference<>(activity);

        MyApplication app = MyApplication.getInstance();

        Bundle bundle = app.getMetadataBundle();
        if (bundle == null) {
            // Metadata is required here; a missing bundle throws an Error rather than continuing
            // without a key.
            throw new Error("could not access metadata");
        }

        // A missing key entry yields the empty default, which stops client setup.
        mBase64PublicKey = bundle.getString(app.getString(R.string.manifest_key_app_def_billing_public_key), "");

        setupBillingHelper(activity);
    }

    /**
     * Ends the connection but keeps the client reference; the next onStart replaces it.
     */
    public void onStop() {
        if (mBillingClient != null) {
            Log.d(TAG, "Ending connection...");
            mBillingClient.endConnection();
        }
    }

    public void purchaseInapp(String skuBuy) {
        Log.d(TAG, "Launching billing flow...");

        BillingFlowParams.Builder builder = BillingFlowParams
                .newBuilder()
                .setSku(skuBuy)
                .setType(BillingClient.SkuType.INAPP);

        BillingFlowParams flowParams = builder.build();

        // Without a client the call silently does nothing; with one, the flow runs on the activity
        // from the last onStart.
        if (mBillingClient != null) {
            mBillingClient.launchBillingFlow(mActivity.get(), flowParams);
        }
    }

    public boolean shouldUseInApp() {
        // Tests only for null; onStart stores an empty string, not null, when the key is absent.
        return mBase64PublicKey != null;
    }
}
