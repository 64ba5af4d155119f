/*
 * Runs a sign-up screen with email, password, gender, birth year and terms inputs, plus Facebook
 * and Google sign-in, links to privacy and terms pages, and a jump to password recovery. Text
 * watchers and radio-group listeners call enableSignInButton, which only recolours the sign-up
 * button as a hint, while onClick repeats the checks and registers only when every one passes. All
 * three login adapters report back through the LoginCallback methods, which dismiss the progress
 * dialog and show a toast. onActivityResult forwards results to the Facebook and Google adapters
 * so their flows can finish.
 */
package com.garlano.ituner.application.fragments.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.garlano.ituner.user.login.FacebookLoginAdapter;
import com.garlano.ituner.user.login.GoogleLoginAdapter;
import com.garlano.ituner.user.login.LoginCallback;
import com.garlano.ituner.user.login.MyTunerLoginAdapter;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class RegisterFragment extends Fragment implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener, LoginCallback {

    private LoginNavigationListener mListener;

    /**
     * Each adapter gets this fragment as its LoginCallback; they are created with the fragment,
     * before any view exists.
     */
    private final MyTunerLoginAdapter mMyTunerLoginAdapter    = new MyTunerLoginAdapter(this);
    private final FacebookLoginAdapter mFacebookLoginAdapter = new FacebookLoginAdapter(this);
    private final GoogleLoginAdapter   mGoogleLoginAdapter   = new GoogleLoginAdapter(this);

    private Spinner       mBirthYearSpinner;
    private EditText      mEtEmail, mEtPassword;
    private Button        mTvSignIn, mTvPrivacy, mTvTerms;
    private Button        signupButton;
    private RadioGroup    genderRadioGroup;
    private RadioGroup    termsRadioGroup;
    private ProgressDialog mDialog;
    private TextInputLayout mEmailWrapper, mPasswordWrapper;

    /**
     * Set only by enableSignInButton when a terms option is checked, and read by both
     * enableSignInButton and onClick to decide whether the terms were accepted.
     */
    private RadioButton selectedTermsButton;

    /**
     * Runs the dismissal on the UI thread, and does nothing when the activity is gone or
     * finishing.
     */
    private void dismissDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RegisterFragment.
     */
    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    /**
     * One ProgressDialog is reused across calls; making it non-cancelable keeps it up until a
     * login callback dismisses it.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
        }
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getString(R.string.TRANS_GENERAL_LOADING));

        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.show();
                }
            });
        }
    }

    /**
     * Opens the given page in a WebView inside an AlertDialog that has a single close button.
     */
    private void showWebView(String title, String URL) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        WebView webView = new WebView(getContext());

        webView.loadUrl(URL);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        alertDialog.setView(webView);
        alertDialog.setNegativeButton(getString(R.string.TRANS_PREF_CLOSE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void afterTextChanged(Editable s) {
        enableSignInButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do here
    }

    /**
     * Returns early when called before onCreateView has found the views, or when the layout lacks
     * them.
     */
    public void enableSignInButton() {
        if (signupButton == null || mEmailWrapper == null || mPasswordWrapper == null) {
            return;
        }

        EditText emailEditText = mEmailWrapper.getEditText();
        EditText passwordEditText = mPasswordWrapper.getEditText();

        String newEmail = emailEditText != null ?  emailEditText.getText().toString() : null;
        String newPassword = passwordEditText != null ?  passwordEditText.getText().toString() : null;

        boolean emailValid    = LoginUtils.isValidEmail(newEmail);
        boolean passwordValid = LoginUtils.isValidPassword(newPassword);
        // RadioGroup reports -1 when no button is checked.
        boolean sexValid      = this.genderRadioGroup != null && this.genderRadioGroup.getCheckedRadioButtonId() != -1;

        int termsChecked = this.termsRadioGroup != null ? this.termsRadioGroup.getCheckedRadioButtonId() : -1;
        // The stored terms button is only updated when an option is checked; otherwise the earlier
        // value is kept.
        if(termsChecked != -1)
            selectedTermsButton = getView().findViewById(termsChecked);
        // Acceptance is decided by comparing the checked button's label with the localized yes
        // string, ignoring case.
        boolean termsValid = selectedTermsButton != null && selectedTermsButton.getText().toString().equalsIgnoreCase(getString(R.string.TRANS_SIGNUP_TERMS_YES));

           // Only the colour changes; the button stays clickable, which is why onClick validates
           // again.
           signupButton.setBackgroundColor(
                    emailValid && passwordValid && sexValid && termsValid
                            ? getResources().getColor(R.color.mytuner_main_color)
                            : getResources().getColor(R.color.dark_grey));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both adapters without filtering on the request code.
        this.mFacebookLoginAdapter.onActivityResult(requestCode, resultCode, data);
        this.mGoogleLoginAdapter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginNavigationListener) {
            mListener = (LoginNavigationListener) context;
        } else if (getParentFragment() instanceof LoginNavigationListener) {
            mListener = (LoginNavigationListener) getParentFragment();
        } else {
            throw new RuntimeException("Parent must implement LoginNavigationListener");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        enableSignInButton();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_signup) {
            EditText emailEditText = mEmailWrapper.getEditText();
            EditText passwordEditText = mPasswordWrapper.getEditText();

            String newEmail = emailEditText != null ?  emailEditText.getText().toString() : null;
            String newPassword = passwordEditText != null ?  passwordEditText.getText().toString() : null;
            String sex = null;


            boolean emailValid = LoginUtils.isValidEmail(newEmail);
            boolean passwordValid = LoginUtils.isValidPassword(newPassword);

            // Gender comes from the checked button's label: the male label gives "M" and any other
            // checked button gives "F". With nothing checked the id is -1, the lookup yields null,
            // sex stays null and registration is blocked.
            if (this.genderRadioGroup != null) {
                int selectedId = this.genderRadioGroup.getCheckedRadioButtonId();
                RadioButton sexButton = getView().findViewById(selectedId);
                if (sexButton != null) {
                    sex = sexButton.getText().toString().equalsIgnoreCase(getString(R.string.TRANS_SIGNUP_GENDER_MALE)) ? "M" : "F";
                }
            }

            // Both field errors are set before deciding, so the user sees every problem at once.
            if (!emailValid) {
                mEmailWrapper.setError(getString(R.string.TRANS_LOGIN_ERROR_INVALID_EMAIL));
            } else {
                mEmailWrapper.setErrorEnabled(false);
            }

            if (!passwordValid) {
                // The 5 is a format argument inserted into the localized error message.
                mPasswordWrapper.setError(getString(R.string.TRANS_LOGIN_ERROR_PASSWORD_LENGTH, 5));
            } else {
                mPasswordWrapper.setErrorEnabled(false);
            }

            // The spinner selects its first item, the newest year, by default, so a year is
            // normally present.
            String birthYear = mBirthYearSpinner != null ? mBirthYearSpinner.getSelectedItem().toString() : null;
            boolean termsValid = this.selectedTermsButton != null
                    && this.selectedTermsButton != null
                    && this.selectedTermsButton.getText().toString().equalsIgnoreCase(getString(R.string.TRANS_SIGNUP_TERMS_YES));

            // Registration runs only when all five checks pass. No progress dialog is shown on
            // this path, and the outcome arrives through the LoginCallback methods.
            if (emailValid && passwordValid && sex != null && birthYear != null && termsValid) {
                this.mMyTunerLoginAdapter.register(getContext(), newEmail, newPassword, birthYear, sex);
            }

        } else if (id == R.id.btn_recover_pw) {
            if (mListener != null) {
                EditText editText = mEmailWrapper.getEditText();
                String str = editText != null ? editText.getText().toString() : null;
                mListener.onNavigateToRecovery(str);
            }

        } else if (id == R.id.btn_login_facebook) {
            // The dialog is shown before the social login starts and is dismissed by
            // onLoginSuccess, onLoginError or onLoginCancel.
            showDialog();
            this.mFacebookLoginAdapter.login(this);
        } else if (id == R.id.btn_login_google) {
            showDialog();
            this.mGoogleLoginAdapter.login(this);
        } else if (id == R.id.tv_register_signin) {
            // Switching to sign-in is requested by sending an event rather than through mListener.
            EventsHelper.sendEvent(getContext(), "com.garlano.mytuner.events.SIGN_IN_FRAGMENT");
        } else if (id == R.id.tv_register_privacypolice) {
            showWebView(getString(R.string.TRANS_SIGNUP_PRIVACY), "http://www.app-vendor.example/mobile/privacy-policy/");
        } else if (id == R.id.tv_register_termsofservice1) {
            showWebView(getString(R.string.TRANS_SIGNUP_TERMS),"https://app-vendor-web.example/mobile/terms/");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_signupv7, container, false);

        mEmailWrapper = root.findViewById(R.id.et_signup_email_wrapper);
        mEtEmail = root.findViewById(R.id.et_singup_email);
        if (mEtEmail != null) {
            mEtEmail.addTextChangedListener(this);
        }

        mPasswordWrapper = root.findViewById(R.id.et_signup_password_wrapper);
        mEtPassword = root.findViewById(R.id.et_signup_password);
        if (mEtPassword != null) {
            mEtPassword.addTextChangedListener(this);
        }

        mTvSignIn = root.findViewById(R.id.tv_register_signin);
        if (mTvSignIn != null) {
            mTvSignIn.setOnClickListener(this);
        }

        mBirthYearSpinner = root.findViewById(R.id.sp_birthyear);
        if (mBirthYearSpinner != null) {
            ArrayList<String> years = new ArrayList<String>();
            // For a current year Y the list runs from Y-100 to Y-16, which is 85 entries, then is
            // reversed so the newest allowed year comes first.
            int thisYear = Calendar.getInstance().get(Calendar.YEAR);
            int maxYear = thisYear - 16;
            int minYear = thisYear - 100;

            for (int i = minYear; i <= maxYear; i++) {
                years.add(Integer.toString(i));
            }
            Collections.reverse(years);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, years);
            mBirthYearSpinner.setAdapter(adapter);
        }

        this.termsRadioGroup = root.findViewById(R.id.radio_register_terms);
        if(this.termsRadioGroup != null){
        this.termsRadioGroup.setOnCheckedChangeListener(this);}

        this.genderRadioGroup = root.findViewById(R.id.radio_register_sex);
        if (this.genderRadioGroup != null) {
            this.genderRadioGroup.setOnCheckedChangeListener(this);
        }

        this.signupButton = root.findViewById(R.id.btn_signup);
        if (this.signupButton != null) {
            this.signupButton.setOnClickListener(this);
            // Starts grey, then enableSignInButton recomputes the colour from the current inputs.
            signupButton.setBackgroundColor(getResources().getColor(R.color.dark_grey));
            enableSignInButton();
        }

        Button tempButton = root.findViewById(R.id.btn_login_facebook);
        if (tempButton != null) {
            tempButton.setOnClickListener(this);
        }

        // The Google control is a SignInButton rather than a plain Button, so it is looked up with
        // that type.
        SignInButton tempGoogle = root.findViewById(R.id.btn_login_google);
        if (tempGoogle != null) {
            tempGoogle.setOnClickListener(this);
        }

        this.mTvPrivacy = root.findViewById(R.id.tv_register_privacypolice);
        if (this.mTvPrivacy != null) {
            this.mTvPrivacy.setOnClickListener(this);
            // Underlines the link text so it reads as clickable.
            this.mTvPrivacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }

        this.mTvTerms = root.findViewById(R.id.tv_register_termsofservice1);
        if (this.mTvTerms != null) {
            this.mTvTerms.setOnClickListener(this);
            this.mTvTerms.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onLoginCancel() {
        dismissDialog();
    }

    @Override
    public void onLoginError(int errorCode, String errorMessage) {
        // The adapter's message is shown as it is, with -1 passed as the code.
        dismissDialog();
        LoginUtils.showErrorToast(getContext(), -1, errorMessage);
    }

    @Override
    public void onLoginSuccess() {
        dismissDialog();
        // Success only shows a toast with the signed-in user's name; no navigation happens here.
        String userName = LoginUtils.getUserName();
        String stringToShow = getString(R.string.TRANS_LOGIN_LOGGED_IN_AS, userName);
        Utils.showToast(getContext(), stringToShow, Toast.LENGTH_LONG);
    }

    /**
     * Each edit calls enableSignInButton here and again in afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        enableSignInButton();
    }

}
