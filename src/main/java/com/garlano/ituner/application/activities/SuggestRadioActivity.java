/*
 * A form that suggests a new radio station. The name and website are required and the stream URL
 * is optional. Pressing OK marks each empty required field with an error and clears it on filled
 * ones. Only when both are present does it send API.suggestRadio with the device token, user token
 * and app codename. A response with error code 0 closes the screen; any other outcome shows a
 * network error toast and keeps the form open for another try.
 */
package com.garlano.ituner.application.activities;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class SuggestRadioActivity extends FragmentActivity implements View.OnClickListener {

    private TextInputLayout mNameWrapper;
    private TextInputLayout mWebsiteWrapper;
    private TextInputLayout mStreamUrlWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggest_new_radio);

        mNameWrapper = (TextInputLayout) findViewById(R.id.et_radio_name_wrapper);
        mWebsiteWrapper = (TextInputLayout) findViewById(R.id.et_radio_website_wrapper);
        mStreamUrlWrapper = (TextInputLayout) findViewById(R.id.et_radio_stream_url_wrapper);

        Button ok = (Button) findViewById(R.id.btn_ok);
        ok.setOnClickListener(this);

        Button cancel = (Button) findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.btn_ok) {

            // A wrapper without an EditText yields null, which counts as invalid for name and
            // website and is sent as is for the stream URL.
            String radio_name = mNameWrapper.getEditText() != null ? mNameWrapper.getEditText().getText().toString() : null;
            String radio_website = mWebsiteWrapper.getEditText() != null ? mWebsiteWrapper.getEditText().getText().toString() : null;
            String radio_stream_url = mStreamUrlWrapper.getEditText() != null ? mStreamUrlWrapper.getEditText().getText().toString() : null;

            // Only an empty string is rejected; a value of spaces alone passes as valid.
            boolean isValidName = radio_name != null && !radio_name.isEmpty();
            boolean isValidWebsite = radio_website != null && !radio_website.isEmpty();

            if (!isValidName) {
                mNameWrapper.setError(getString(R.string.TRANS_SUGGESTION_FIELDS_ERROR));
            } else {
                mNameWrapper.setErrorEnabled(false);
            }

            if (!isValidWebsite) {
                mWebsiteWrapper.setError(getString(R.string.TRANS_SUGGESTION_FIELDS_ERROR));
            } else {
                mWebsiteWrapper.setErrorEnabled(false);
            }

            // Both field errors are set before this check, so the user sees every missing field at
            // once.
            if (isValidName && isValidWebsite) {
                ListenableFuture<APIResponse.BaseResponse> radioRequest = API.suggestRadio(
                        Preferences.getDeviceToken(),
                        LoginUtils.getUserToken(),
                        AppSettingsManager.getInstance().getAppCodename(),
                        radio_name,
                        radio_website,
                        radio_stream_url);

                final FutureCallback<APIResponse.BaseResponse> radioRequestFutureCallback = new FutureCallback<APIResponse.BaseResponse>() {
                    @Override
                    public void onSuccess(APIResponse.BaseResponse result) {
                        // A null result is treated the same as a non-zero error code.
                        if (result != null && result.mErrorCode == 0) {
                            finish();
                        } else {
                            Utils.showToast(getApplicationContext(), getString(R.string.TRANS_NETWORK_ERROR));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed request leaves the form filled in, so the user can press OK
                        // again.
                        Utils.showToast(getApplicationContext(), getString(R.string.TRANS_NETWORK_ERROR));
                    }
                };
                Futures.addCallback(radioRequest, radioRequestFutureCallback);
            }
        } else if (viewId == R.id.btn_cancel) {
            // Cancel closes the form without validating or sending anything.
            finish();
        }
    }
}
