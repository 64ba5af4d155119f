/*
 * Runs the login screen: email/password login or sign-up, Facebook and Google login, and a link to
 * password recovery. Each of the three login adapters is created with this fragment as its
 * LoginCallback, so any flow reports back through onLoginSuccess, onLoginError or onLoginCancel.
 * Each of those callbacks closes the progress dialog that was opened when the flow started.
 * Results of external login activities come in through onActivityResult and are forwarded to the
 * Facebook and Google adapters. Navigation to recovery goes through a LoginNavigationListener that
 * onAttach takes from the host activity or the parent fragment.
 */
package com.garlano.ituner.application.fragments.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlano.ituner.user.login.FacebookLoginAdapter;
import com.garlano.ituner.user.login.GoogleLoginAdapter;
import com.garlano.ituner.user.login.LoginCallback;
import com.garlano.ituner.user.login.MyTunerLoginAdapter;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.google.android.gms.common.SignInButton;

public class LoginFragment extends Fragment implements View.OnClickListener, LoginCallback {

    private TextInputLayout mEmailWrapper;
    private TextInputLayout mPasswordWrapper;

    /**
     * Set in onAttach and cleared in onDetach, so it is null-checked before use.
     */
    private LoginNavigationListener mListener;

    private final MyTunerLoginAdapter mMyTunerLoginAdapter = new MyTunerLoginAdapter(this);
    private final FacebookLoginAdapter mFacebookLoginAdapter = new FacebookLoginAdapter(this);
    private final GoogleLoginAdapter mGoogleLoginAdapter = new GoogleLoginAdapter(this);

    /**
     * Created lazily by the first showDialog and reused after that.
     */
    private ProgressDialog mDialog;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Runs the dismissal on the UI thread, so any login callback can call it whatever thread it
     * runs on. Once the activity is gone or finishing, it does nothing.
     */
    private void dismissDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays open until a login callback
     * dismisses it. It is created and configured even when the activity check below returns early.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
        }

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getString(R.string.TRANS_GENERAL_LOADING));

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                mDialog.show();
            }
        });
    }

    /**
     * Both adapters receive every activity result; the Google adapter is also given this fragment.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mFacebookLoginAdapter.onActivityResult(requestCode, resultCode, data);
        mGoogleLoginAdapter.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The host activity is preferred. Otherwise the parent fragment must implement the listener,
     * or attaching throws.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginNavigationListener) {
            mListener = (LoginNavigationListener) context;
        } else {
            if (!(getParentFragment() instanceof LoginNavigationListener)) {
                throw new RuntimeException("Parent must implement LoginNavigationListener");
            }
            mListener = (LoginNavigationListener) getParentFragment();
        }
    }

    @Override public void onClick(View view) {
        int $id = view.getId();
        // Login and sign-up share the same validation; the final login argument is true only for
        // the sign-up button.
        if ($id == R.id.btn_login || $id == R.id.btn_signup) {
            // Read email and password
            String $email = null, $password = null;

            if (mEmailWrapper.getEditText() != null)
                $email = mEmailWrapper.getEditText().getText().toString();
            if (mPasswordWrapper.getEditText() != null)
                $password = mPasswordWrapper.getEditText().getText().toString();

            // Validate email and password
            boolean $emailValid = LoginUtils.isValidEmail($email);
            boolean $passwordValid = LoginUtils.isValidPassword($password);

            // Show error or clear it
            if (!$emailValid) {
                mEmailWrapper.setError(getString(R.string.TRANS_LOGIN_ERROR_INVALID_EMAIL));
            } else {
                mEmailWrapper.setErrorEnabled(false);
            }

            if (!$passwordValid) {
                mPasswordWrapper.setError(getString(R.string.TRANS_LOGIN_ERROR_PASSWORD_LENGTH, 5));
            } else {
                mPasswordWrapper.setErrorEnabled(false);
            }

            if ($emailValid && $passwordValid) {
                showDialog();
                mMyTunerLoginAdapter.login(getContext(), $email, $password, $id == R.id.btn_signup);
            }
        } else if ($id == R.id.btn_recover_pw) {
            if (mListener != null) {
                // Pass the email, if any, to the recovery screen
                String $email = null;
                if (mEmailWrapper.getEditText() != null)
                    $email = mEmailWrapper.getEditText().getText().toString();

                // The email may be empty, or null when the field has no EditText.
                mListener.onNavigateToRecovery($email);
            }
        } else if ($id == R.id.btn_login_facebook) {
            // Facebook and Google logins start without any field validation; the dialog waits for
            // the adapter's callback.
            showDialog();
            mFacebookLoginAdapter.login(this);
        } else if ($id == R.id.btn_login_google) {
            showDialog();
            mGoogleLoginAdapter.login(this);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {

        View $view = inflater.inflate(R.layout.fragment_loginv7, container, false);

        mEmailWrapper = (TextInputLayout) $view.findViewById(R.id.et_login_email_wrapper);
        mPasswordWrapper = (TextInputLayout) $view.findViewById(R.id.et_login_password_wrapper);

        Button $btnLogin = (Button) $view.findViewById(R.id.btn_login);
        if ($btnLogin != null) $btnLogin.setOnClickListener(this);

        $btnLogin = (Button) $view.findViewById(R.id.btn_recover_pw);
        if ($btnLogin != null) $btnLogin.setOnClickListener(this);

        $btnLogin = (Button) $view.findViewById(R.id.btn_login_facebook);
        if ($btnLogin != null) $btnLogin.setOnClickListener(this);

        SignInButton  btnLoginG = (SignInButton) $view.findViewById(R.id.btn_login_google);
        if (btnLoginG != null) btnLoginG.setOnClickListener(this);

        return $view;
    }

    @Override public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override public void onLoginCancel() {
        dismissDialog();
    }

    @Override public void onLoginError(int code, String error) {
        dismissDialog();
        // Shows the error with -1 as its code, not the code that was received.
        LoginUtils.showErrorToast(getContext(), -1, error);
    }

    @Override public void onLoginSuccess() {
        dismissDialog();

        String $userName = LoginUtils.getUserName(); // We may have got a userName when logging in

        String $msg = getString(R.string.TRANS_LOGIN_LOGGED_IN_AS, $userName);

        Utils.showToast(getContext(), $msg, Toast.LENGTH_LONG);
    }

    /**
     * Gives the same source value to all three adapters.
     */
    public void setSource(int src){
        mFacebookLoginAdapter.setSource(src);
        mMyTunerLoginAdapter.setSource(src);
        mGoogleLoginAdapter.setSource(src);
    }

}
