/*
 * Lets a user of the free build type a code and redeem it through the API, then shows a read-only
 * success state whose single button only dismisses the dialog. On success, `redeemCode` sets two
 * preference flags and the click handler stores the entered code, which the success state
 * displays. When the app is not free, `onCreate` shows that success state at once with the last
 * stored code and returns before the cancel and redeem listeners are attached. Both states toggle
 * visibility, text and focusability of the same views in `redeem_dialog_layout`, so every ID used
 * here must exist there, and `code` must be a `MaskedEditText`.
 */
package com.garlano.ituner.application.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

public class RedeemDialog extends Dialog {

    /**
     * Passes the code, the app codename, the device token from preferences and the user token to
     * `API.redeemCode` and returns its boolean as is. The preference flags are written only when
     * it is true, so a failed attempt changes no stored state. The code text itself is saved by
     * the click handler, not here.
     */
    private boolean redeemCode(String code) {
        boolean result = API.redeemCode(code, AppSettingsManager.getInstance().getAppCodename(), PreferencesHelpers.getDeviceToken(MyApplication.getInstance().getApplicationContext()), LoginUtils.getUserToken());

        if (result) {
            Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, true);
            // `result` is always true inside this branch, so this stores true.
            Preferences.setBooleanSetting(R.string.pref_key_did_reddem_code, result);
        }

        return result;
    }

    /**
     * Keeps whatever drawable `validImage` already holds and only recolours it with the main
     * colour, unlike `showImageYes`, which swaps the image first.
     */
    private void showImageNo(){
        DrawableCompat.setTint(((ImageView) findViewById(R.id.validImage)).getDrawable(), MyApplication.getInstance().getResources().getColor(R.color.mytuner_main_color));
        (findViewById(R.id.validImage)).setVisibility(View.VISIBLE);
    }

    /**
     * Sets the check drawable before tinting, so the tint applies to the new image rather than the
     * layout's default one.
     */
    private void showImageYes(){
        ((AppCompatImageView) findViewById(R.id.validImage)).setImageResource(R.drawable.ic_check_on);
        DrawableCompat.setTint(((AppCompatImageView) findViewById(R.id.validImage)).getDrawable(), Color.GREEN);
        (findViewById(R.id.validImage)).setVisibility(View.VISIBLE);
    }

    /**
     * The constructors only forward to `Dialog`; all view setup happens in `onCreate`.
     */
    public RedeemDialog(Context context) {
        super(context);
    }

    public RedeemDialog(Context context, int theme) {
        super(context, theme);
    }

    protected RedeemDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before `setContentView`, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.redeem_dialog_layout);

        // A non-free build is treated as already redeemed: the `codeAfter` text comes from the
        // stored last code, which stays empty if none was ever saved. The else branch resets the
        // entry state instead, hiding both messages, clearing the field and focusing it.
        if (!AppSettingsManager.getInstance().isFree()){
            showImageYes();
            ((android.widget.Button) findViewById(R.id.redeem)).setText(MyApplication.getInstance().getResources().getString(R.string.TRANS_GENERAL_OK));
            ((android.widget.Button) findViewById(R.id.cancel)).setVisibility(View.GONE);
            ((findViewById(R.id.code))).setEnabled(false);
            ((EditText) findViewById(R.id.code)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.codeAfter)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.codeAfter)).setText(Preferences.getStringSetting(R.string.pref_key_last_reddem_code));
            ((TextView) findViewById(R.id.validAbove)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.validBelow)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.validAbove)).setText(MyApplication.getInstance().getResources().getString(R.string.TRANS_PREF_REDEEM_SUCESS));

            ((TextView) findViewById(R.id.validAbove)).setTextColor(Color.GREEN);

            (findViewById(R.id.code)).setFocusable(false);
            (findViewById(R.id.validAbove)).setFocusable(false);
            (findViewById(R.id.validBelow)).setFocusable(false);
            (findViewById(R.id.codeAfter)).setFocusable(false);
            (((android.widget.Button) findViewById(R.id.redeem))).setFocusable(false);
            (((android.widget.Button) findViewById(R.id.cancel))).setFocusable(false);

            // This is the only listener attached in this branch, so the relabelled OK button just
            // closes the dialog.
            findViewById(R.id.redeem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    RedeemDialog.this.dismiss();
                }
            });
            // Returning here skips the cancel and redeem listeners below, so in a non-free build
            // this dialog never calls the API.
            return;
        }else{
            ((TextView) findViewById(R.id.validAbove)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.validBelow)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.code)).setText("");
            (findViewById(R.id.code)).setFocusable(true);
            (findViewById(R.id.validAbove)).setFocusable(false);
            (findViewById(R.id.validBelow)).setFocusable(false);
            (findViewById(R.id.codeAfter)).setFocusable(false);
            (((android.widget.Button) findViewById(R.id.redeem))).setFocusable(false);
            (((android.widget.Button) findViewById(R.id.cancel))).setFocusable(false);
            ((MaskedEditText) findViewById(R.id.code)).requestFocus();



        }

        // Cancel closes the dialog without redeeming, so preferences stay as they were.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RedeemDialog.this.dismiss();
            }
        });

        // Each tap makes one synchronous `redeemCode` call with the field's current text and then
        // switches to the success or the failure state.
        findViewById(R.id.redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                boolean didRedeemCode = redeemCode(((EditText)findViewById(R.id.code)).getText().toString());
                // On success this rebuilds the same view state as the non-free branch in
                // `onCreate`.
                if (didRedeemCode){
                    showImageYes();
                    ((android.widget.Button) findViewById(R.id.redeem)).setText(MyApplication.getInstance().getResources().getString(R.string.TRANS_GENERAL_OK));
                    ((android.widget.Button) findViewById(R.id.cancel)).setVisibility(View.GONE);
                    (findViewById(R.id.code)).setEnabled(false);
                    ((EditText) findViewById(R.id.code)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.codeAfter)).setVisibility(View.VISIBLE);
                    // The field was disabled and hidden just above, but its text is still there.
                    // It is stored first so the next line can read it back into `codeAfter`.
                    Preferences.setStringSetting(R.string.pref_key_last_reddem_code, ((EditText) findViewById(R.id.code)).getText().toString());
                    ((TextView) findViewById(R.id.codeAfter)).setText(Preferences.getStringSetting(R.string.pref_key_last_reddem_code));
                    ((TextView) findViewById(R.id.validAbove)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.validBelow)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.validAbove)).setText(MyApplication.getInstance().getResources().getString(R.string.TRANS_PREF_REDEEM_SUCESS));
                    ((TextView) findViewById(R.id.validAbove)).setTextColor(Color.GREEN);

                    (findViewById(R.id.code)).setFocusable(false);
                    (findViewById(R.id.validAbove)).setFocusable(false);
                    (findViewById(R.id.validBelow)).setFocusable(false);
                    (findViewById(R.id.codeAfter)).setFocusable(false);
                    (((android.widget.Button) findViewById(R.id.redeem))).setFocusable(false);
                    (((android.widget.Button) findViewById(R.id.cancel))).setFocusable(false);
                    // Replaces the redeem handler, so a second tap on the now-OK button dismisses
                    // instead of sending the code again.
                    findViewById(R.id.redeem).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            RedeemDialog.this.dismiss();
                        }
                    });
                }else{
                    // On failure the redeem listener and the cancel button stay as they are, and
                    // the field is cleared and refocused so the user can retry straight away.
                    showImageNo();
                    ((TextView) findViewById(R.id.validAbove)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.validBelow)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.validAbove)).setText(MyApplication.getInstance().getResources().getString(R.string.TRANS_REDEEM_INVALID));
                    ((TextView) findViewById(R.id.validBelow)).setText(MyApplication.getInstance().getResources().getString(R.string.TRANS_REDEEM_TRYAGAIN));
                    ((TextView) findViewById(R.id.code)).setText("");
                    (findViewById(R.id.code)).setFocusable(true);
                    (findViewById(R.id.validAbove)).setFocusable(false);
                    (findViewById(R.id.validBelow)).setFocusable(false);
                    (findViewById(R.id.codeAfter)).setFocusable(false);
                    (((android.widget.Button) findViewById(R.id.redeem))).setFocusable(false);
                    (((android.widget.Button) findViewById(R.id.cancel))).setFocusable(false);
                    ((MaskedEditText) findViewById(R.id.code)).requestFocus();

                }
            }
        });


    }

    /**
     * These state and lifecycle overrides add no behaviour of their own; they only delegate to
     * `Dialog`.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Bundle onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
