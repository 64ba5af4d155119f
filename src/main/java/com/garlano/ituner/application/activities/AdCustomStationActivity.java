/*
 * Lets the user test a stream address and then save it as a custom station. The get-radio button
 * strips the scheme, builds one candidate URL per supported scheme and asks the running
 * MediaService to test-play them. The result comes back as a broadcast, which stores the URL that
 * played in finalurl and shows or hides the add button. The add button stores the station locally
 * as a recent and a favourite, registers it with the server, and closes the screen on a success
 * response.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.CustomRadio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;

public class AdCustomStationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * URL the player reported for the last successful test play; the add button saves this value.
     */
    public String finalurl;
    private EditText mRadioName;
    private EditText mRadioUrl;
    private Button mGetRadioButton;
    private Button mAddRadioButton;
    /**
     * Name and URL of the last station stored locally, used to skip repeated local writes.
     */
    private String mSavedKey;
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; String.valueOf turns a null action into "null", which
            // matches no case.
            if (intent == null) return;

            switch (String.valueOf(intent.getAction())) {
                case "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS":
                    // Keeps the address that actually played rather than the typed text, so the
                    // saved station uses one working scheme.
                    finalurl = intent.getStringExtra("com.garlano.mytuner.events.PLAYER_SUCCESS_URL");
                    mAddRadioButton.setVisibility(View.VISIBLE);
                    break;
                case "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE":
                    // A failed test hides the add button.
                    mAddRadioButton.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_station);
        mRadioUrl = (EditText) findViewById(R.id.et_radio_url);
        mRadioName = (EditText) findViewById(R.id.et_radio_name);
        mGetRadioButton = (Button) findViewById(R.id.btn_get_radio);
        mGetRadioButton.setOnClickListener(this);
        mAddRadioButton = (Button) findViewById(R.id.btn_add_radio);
        mAddRadioButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so player results update the buttons only
        // while the activity is visible.
        EventsHelper.registerReceiver(this, mEventReceiver,
                "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE",
                "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS"
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(this, mEventReceiver);
    }

    @Override
    public void onClick(View view) {

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        String appcodename = AppSettingsManager.getInstance().getAppCodename();

        int viewId = view.getId();

        // Both text fields are read on every click, whichever button was pressed.
        final String radioUrl = mRadioUrl.getText().toString();
        final String radioNameText = mRadioName.getText().toString();

        if (viewId == R.id.btn_get_radio) {
            String finalUrl1 = radioUrl.replaceAll("\\b(http?|https|mms|rtmp)://", "");
            Log.d("Final_URL", finalUrl1);

            ArrayList<String> parsedInURL = new ArrayList<>();

            parsedInURL.add("http://" + finalUrl1);
            parsedInURL.add("https://" + finalUrl1);
            parsedInURL.add("mms://" + finalUrl1);
            parsedInURL.add("rtmp://" + finalUrl1);

            CustomRadio radio = new CustomRadio(Utils.getCurrentTimeInSeconds(),
                    radioNameText, parsedInURL,
                    Utils.getCurrentTimeInSeconds());

            // If no service instance is running, no test is started.
            if (MediaService.sService != null) {
                MediaService.sService.openTest(radio, "custom radio");
            }
        } else if (viewId == R.id.btn_add_radio) {
            // The newline separates name and URL in the key, so name "ab" with URL "c" differs
            // from name "a" with URL "bc".
            final String savedKey = radioNameText + "\n" + finalurl;
            if (!savedKey.equals(mSavedKey)) {
                final CustomRadio radio = new CustomRadio(Utils.getCurrentTimeInSeconds(), radioNameText, finalurl,
                        Utils.getCurrentTimeInSeconds());
                // The local insert, recent entry and favourite happen before the server call and are
                // kept even if that call fails; a retry with the same name and URL does not repeat them.
                CustomRadio.insertOrReplace(daoSession, radio);
                UserSelectedEntity.createRecent(this, daoSession, radio);
                UserSelectedEntity.createFavoriteAndSync(this, daoSession, appcodename, radio);
                mSavedKey = savedKey;
            }
            // The server request goes out on every add click, even when the local writes were
            // skipped.
            ListenableFuture<APIResponse.BaseResponse> res = API.customRadio(Preferences.getDeviceToken(), LoginUtils.getUserToken(), AppSettingsManager.getInstance().getAppCodename(), radioNameText, "", finalurl);
            Futures.addCallback(res, new FutureCallback<APIResponse.BaseResponse>() {
                @Override
                public void onSuccess(APIResponse.BaseResponse result) {
                    // A null body or a non-zero error code counts as a failure; the screen stays
                    // open so the user can retry.
                    if (result == null || result.mErrorCode != 0) {
                        Utils.showToast(getApplicationContext(), getString(R.string.TRANS_NETWORK_ERROR));
                    } else {
                        finish();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // On a network failure the locally stored station stays in place and only a
                    // toast is shown.
                    Utils.showToast(getApplicationContext(), getString(R.string.TRANS_NETWORK_ERROR));
                }
            });
        }
    }
}
