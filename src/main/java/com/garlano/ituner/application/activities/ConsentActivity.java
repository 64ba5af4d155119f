/*
 * Asks the user for ad-personalisation consent, taking the screen texts and button order from the
 * pipe-separated CONSENT_TEXT, and records the answer. onCreate finds the views, fills them
 * through updateUI and shows the consent layout. The yes and no handlers save the choice to
 * preferences, to the consent SDK's ConsentInformation and to InMobi, report it to analytics, and
 * then close the screen. showPrivacyPolicy opens the policy page in a web view inside a dialog.
 */
package com.garlano.ituner.application.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;

public class ConsentActivity extends FragmentActivity {

    private static final String TAG = ConsentActivity.class.toString();
    /**
     * Static and set from outside before launch; when it is null, updateUI changes nothing and the
     * layout keeps its own texts and buttons.
     */
    public static String CONSENT_TEXT = null;

    private ProgressBar mLoadingProgress;
    private LinearLayout mConsentLayout;

    private TextView mMessageFirst;
    private TextView mMessageSecond;
    private TextView mMessageThird;
    private TextView mMessageLink;
    private Button btnConsentYes;
    private Button btnConsentNo;
    private LinearLayout mButtonsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consent_ads);

        mLoadingProgress = (ProgressBar) findViewById(R.id.pb_consent_loading);
        mConsentLayout = (LinearLayout) findViewById(R.id.cr_consent_layout);

        mMessageFirst = (TextView) findViewById(R.id.tv_message_first);
        mMessageSecond = (TextView) findViewById(R.id.tv_message_second);
        mMessageThird = (TextView) findViewById(R.id.tv_message_third);
        mMessageLink = (TextView) findViewById(R.id.tv_message_link);
        mButtonsLayout = (LinearLayout) findViewById(R.id.cr_consent_buttons);
        btnConsentYes  = (Button)findViewById(R.id.btn_consent_yes);
        btnConsentNo  = (Button)findViewById(R.id.btn_consent_no);

        updateUI();
        showConsentLayout();
    }

    private void showLoading() {
        mConsentLayout.setVisibility(View.INVISIBLE);
        mLoadingProgress.setVisibility(View.VISIBLE);
    }

    private void showConsentLayout() {
        mLoadingProgress.setVisibility(View.INVISIBLE);
        mConsentLayout.setVisibility(View.VISIBLE);
    }

    private void updateUI(){
        if (CONSENT_TEXT != null){
            // Split on a literal '|', escaped because split takes a regex. Indices 1 to 7 are
            // read, so the text needs at least eight fields, and field 0 is not used here.
            String consentObj[] = CONSENT_TEXT.split("\\|");
            String appCodeName = "";
            appCodeName = getString(R.string.app_name);

            if(mMessageFirst != null)
                mMessageFirst.setText(String.valueOf(consentObj[2]).replace("-app_name-", appCodeName));
            if(mMessageSecond != null)
                mMessageSecond.setText(String.valueOf(consentObj[3]).replace("-app_name-", appCodeName));
            if(mMessageThird != null)
                mMessageThird.setText(String.valueOf(consentObj[4]).replace("-app_name-", appCodeName));
            if(mMessageLink != null)
                mMessageLink.setText(String.valueOf(consentObj[5]).replace("-app_name-", appCodeName));
            if(btnConsentYes != null)
                btnConsentYes.setText(String.valueOf(consentObj[7]).replace("-app_name-", appCodeName));
            if(btnConsentNo != null)
                btnConsentNo.setText(String.valueOf(consentObj[6]).replace("-app_name-", appCodeName));

            // Both buttons are removed and then re-added by field 1: "2" puts No first, "1" puts
            // Yes first, and any other value leaves the button row empty.
            mButtonsLayout.removeAllViews();
            if(consentObj[1].equalsIgnoreCase("2")) {
                mButtonsLayout.addView(btnConsentNo);
                mButtonsLayout.addView(btnConsentYes);
            }else if(consentObj[1].equalsIgnoreCase("1")) {
                mButtonsLayout.addView(btnConsentYes);
                mButtonsLayout.addView(btnConsentNo);
            }
        }
    }

    public void onAcceptedConsent(View view) {
        try {
            Log.d("MP", ">>> pressed consent YES");
            Preferences.setBooleanSetting(R.string.pref_key_other_consent_personalized_ads, true);
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("CONSENT_YES");
            AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "CONSENT_YES", "", "", 0L);

            // The inner catch only prints InMobi errors, so those are not logged to Crashlytics
            // the way outer failures are.
            try {
                JSONObject consentInobiObj = new JSONObject();
                consentInobiObj.put("gdpr_consent_available", true);
                InMobiSdk.updateGDPRConsent(consentInobiObj);
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Consent error while choosing option 1", ex);
            Crashlytics.logException(ex);
        }
        // Runs even if saving the choice threw, so the screen always closes after a tap.
        finish();
    }

    public void onRejectedConsent(View view) {
        try {
            Log.d("MP", ">>> pressed consent NO");
            Preferences.setBooleanSetting(R.string.pref_key_other_consent_personalized_ads, false);
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("CONSENT_NO");
            AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "CONSENT_NO", "", "", 0L);

            try {
                JSONObject consentInobiObj = new JSONObject();
                // Unlike the accept path, which sets gdpr_consent_available, rejection passes
                // InMobi a gdpr value of "0".
                consentInobiObj.put("gdpr", "0");
                InMobiSdk.updateGDPRConsent(consentInobiObj);
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Consent error while choosing option 2", ex);
            Crashlytics.logException(ex);
        }
        finish();
    }

    public void onCheckTermsAndConditions(View view) {
        showPrivacyPolicy(ConsentActivity.this);
    }


    /**
     * Static so other screens can open the policy with their own context; any failure is logged
     * and reported, not thrown.
     */
    public static void showPrivacyPolicy(Context context) {
        try{
            LayoutInflater li = LayoutInflater.from(context);
            View view = li.inflate(R.layout.webviewpreference_layout, null);
            final ProgressBar loading = (ProgressBar) view.findViewById(R.id.progress_bar);
            WebView mWebview = (WebView) view.findViewById(R.id.webview);
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public final void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (loading != null)
                        loading.setVisibility(View.GONE);
                }
            });

            mWebview.getSettings().setJavaScriptEnabled(true); // enable javascript

            mWebview.loadUrl("http://www.radio-app.example/mobile/privacy-policy/");

            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setView(view);
            alert.show();
        }catch (Exception ex){
            Log.e(TAG, "Error while loading privacy terms", ex);
            Crashlytics.logException(ex);
        }
    }
}
