/*
 * Shows a car-mode upsell that sells an upgrade through one of three routes chosen by
 * AppSettingsManager flags: Samsung IAP, Amazon in-app purchasing, or a pro URL opened through
 * Utils.buyPro. onStart prepares the matching store client, the buy button starts the purchase and
 * closes the screen, and the skip button only closes it. For Samsung, onPayment reports the result
 * in a dialog and records a successful purchase.
 */
package com.garlano.ituner.application.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.billing.amazon.AmazonIapManager;
import com.garlano.ituner.billing.amazon.AmazonPurchasingListener;
import com.garlano.ituner.billing.amazon.MySku;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public class CarModeAdvert extends AppCompatActivity implements OnPaymentListener {

    /**
     * Mode applied to the Samsung helper in onStart, before any payment is started.
     */
    private static final HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private AmazonIapManager sampleIapManager;
    private AmazonPurchasingListener purchasingListener;
    private IapHelper mIapHelper;

    /**
     * The Samsung check comes before Amazon. Any other build opens the pro URL and at once reports
     * checkout steps 1 and 2 to analytics. The Samsung path uses the mIapHelper set in onStart.
     */
    protected void buyPro() {
        if (AppSettingsManager.getInstance().isSamsungRadio()) {
            mIapHelper.startPayment("mytuner_upgrade", "", CarModeAdvert.this);

        } else if (AppSettingsManager.getInstance().isAmazonRadio()) {
            PurchasingService.purchase(MySku.REMOVE_ADS_SUBS.getSku());
        } else {
            Utils.buyPro(CarModeAdvert.this, AppSettingsManager.getInstance().getProUrl(), "pro_upgrade");
            AnalyticsManager.getInstance().reportEcommerceCheckoutStep(1);
            AnalyticsManager.getInstance().reportEcommerceCheckoutStep(2);
        }
    }

    @Override
    public void onActivityResult(final int aRequestCode, final int aResultCode, final Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);
    }

    @Override
    public void onConfigurationChanged(final Configuration aNewConfig) {
        super.onConfigurationChanged(aNewConfig);
    }

    @Override
    public void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.activity_car_mode_advert);

        //Find the buy button
        final TextView btnContinue = (TextView) findViewById(R.id.textView19);

        //Set the button's click listener
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View aView) {
                buyPro();
                finish();
            }
        });

        //Find the cancel button
        final TextView btnSkipAd = (TextView) findViewById(R.id.textView20);

        //Set the button's click listener
        btnSkipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View aView) {
                finish();
            }
        });

        // Tablets and TVs follow the sensor in every orientation; phones are locked to portrait.
        if ((MyApplication.getInstance().isTablet() || MyApplication.getInstance().isTV())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Samsung payment callback. Error code 0 with a purchase sets the did-buy-inapp preference,
     * sends IN_APP_SUCCESSFUL and calls onDestroy on AdManager. A non-zero code or a null ErrorVo
     * shows an ERROR dialog. Code 0 with a null purchase shows a dialog with no title or message.
     */
    @Override
    public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(CarModeAdvert.this);
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (errorVo != null) {
            if (errorVo.mErrorCode == 0) {
                if (purchaseVo != null) {
                    alert.setTitle(errorVo.mErrorString);
                    alert.setMessage(purchaseVo.dump());

                    Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, true);
                    EventsHelper.sendEvent(CarModeAdvert.this, "com.garlano.mytuner.events.IN_APP_SUCCESSFUL");
                    AdManager.getInstance().onDestroy();
                }
            } else {
                alert.setTitle("ERROR");
                alert.setMessage(errorVo.mErrorString);
            }
        } else {
            alert.setTitle("ERROR");
            alert.setMessage("ErrorVo is null");
        }
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        
        if (AppSettingsManager.getInstance().isSamsungRadio()) {
            // Samsung IAP
            mIapHelper = IapHelper.getInstance(getApplicationContext());
            mIapHelper.setOperationMode(IAP_MODE);
            
        } else if (AppSettingsManager.getInstance().isAmazonRadio()) {
            // Amazon IAP
            sampleIapManager = new AmazonIapManager(this);
            purchasingListener = new AmazonPurchasingListener(sampleIapManager, this);

            // Registers the listener that receives Amazon purchase responses for the SKU requested
            // in buyPro.
            PurchasingService.registerListener(this.getApplicationContext(), purchasingListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
