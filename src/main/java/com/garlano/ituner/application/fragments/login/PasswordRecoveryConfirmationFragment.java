/*
 * Runs the second step of password recovery. The user enters the email (pre-filled from the
 * argument), a reset code and a new password. After validation, API.recoverPassword sets the new
 * password; when the response's error code is 0, the fragment logs in with the same email and
 * password through MyTunerLoginAdapter, whose callbacks come back to this fragment. A
 * non-cancelable progress dialog stays up from the request until a failure path or a login
 * callback dismisses it. Cancel is passed to the LoginNavigationListener found in onAttach.
 */
package com.garlano.ituner.application.fragments.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.user.login.LoginCallback;
import com.garlano.ituner.user.login.MyTunerLoginAdapter;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

public class PasswordRecoveryConfirmationFragment extends Fragment
        implements View.OnClickListener, LoginCallback {

    private static final String ARGS_EMAIL = "ARGS_EMAIL";

    private TextInputLayout mEmailWrapper;
    private TextInputLayout mCodeWrapper;
    private TextInputLayout mPasswordWrapper;

    private LoginNavigationListener mListener;

    /**
     * Bound to the main looper. Dialog show and dismiss are both posted through it, so they run on
     * the main thread whichever thread calls them, including the future's callbacks.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private final MyTunerLoginAdapter mMyTunerLoginAdapter = new MyTunerLoginAdapter(this);

    private ProgressDialog mDialog;

    public PasswordRecoveryConfirmationFragment() {
        // Required empty public constructor
    }

    /**
     * Posts without checking the activity's state; a dialog that was never created is skipped.
     */
    private void dismissDialog() {
        mUiHandler.post(new Runnable() {
            @Override public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * The email may be null; onCreateView puts whatever is stored into the email field.
     */
    public static PasswordRecoveryConfirmationFragment newInstance(String email) {
        Bundle args = new Bundle();
        args.putString(ARGS_EMAIL, email);

        PasswordRecoveryConfirmationFragment fragment = new PasswordRecoveryConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
        }

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getString(R.string.TRANS_GENERAL_LOADING));

        mUiHandler.post(new Runnable() {
            @Override public void run() {
                mDialog.show();
            }
        });
    }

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

    @Override public void onClick(View v) {
        int $id = v.getId();
        if ($id == R.id.btn_ok) {
            // Read email, confirmation code and password
            String $email = null, $code = null, $pwd = null;
            if (mEmailWrapper.getEditText() != null)
                $email = mEmailWrapper.getEditText().getText().toString();
            if (mCodeWrapper.getEditText() != null)
                $code = mCodeWrapper.getEditText().getText().toString();
            if (mPasswordWrapper.getEditText() != null)
                $pwd = mPasswordWrapper.getEditText().getText().toString();

            // Validate email, confirmation code and password
            boolean $emailValid = LoginUtils.isValidEmail($email);
            // The reset code only has to be non-empty; its format is not checked here.
            boolean $codeValid = $code != null && !$code.isEmpty();
            boolean $passwordValid = LoginUtils.isValidPassword($pwd);

            // Show error or clear it
            if (!$emailValid) {
                mEmailWrapper.setError(getString(R.string.TRANS_LOGIN_ERROR_INVALID_EMAIL));
            } else {
                mEmailWrapper.setErrorEnabled(false);
            }

            if (!$codeValid) {
                mCodeWrapper.setError("Invalid reset code");
            } else {
                mCodeWrapper.setErrorEnabled(false);
            }

            if (!$passwordValid) {
                mPasswordWrapper.setError(getString(R.string.TRANS_LOGIN_ERROR_PASSWORD_LENGTH, 5));
            } else {
                mPasswordWrapper.setErrorEnabled(false);
            }

            if ($emailValid && $codeValid && $passwordValid) {
                showDialog();

                // Set the new password using the reset code
                final String $finalEmail = $email;
                final String $finalPwd = $pwd;
                // The request also carries the app codename. Its outcome arrives in one of the two
                // callbacks below.
                Futures.addCallback(API.recoverPassword($email, $code, $pwd, AppSettingsManager.getInstance().getAppCodename()), new FutureCallback<APIResponse.BaseResponse>() {
                    @Override public void onFailure(Throwable t) {
                        LoginUtils.showErrorToast(getContext(), -1, t.getLocalizedMessage());
                        dismissDialog();
                    }

                    @Override public void onSuccess(APIResponse.BaseResponse result) {
                        // An error code of 0 means the password was set. The dialog stays open
                        // through the login attempt, and the login callback closes it.
                        if (result.mErrorCode == 0) {

                            // Try to log in using login adapter
                            mMyTunerLoginAdapter.login(getContext(), $finalEmail, $finalPwd, false);
                        } else {
                            // A nonzero code shows the server's code and message, then closes the
                            // dialog, because no login follows.
                            LoginUtils.showErrorToast(getContext(), result.mErrorCode, result.mErrorMessage);
                            dismissDialog();
                        }
                    }
                });
            }
        } else if ($id == R.id.btn_cancel) {
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View $view = inflater.inflate(R.layout.fragment_password_recovery_confirmation, container, false);

        mEmailWrapper = (TextInputLayout) $view.findViewById(R.id.et_recovery_email_wrapper);
        if (mEmailWrapper != null && mEmailWrapper.getEditText() != null) {
            // Without arguments the field is filled with an empty string.
            String email = getArguments() != null ? getArguments().getString(ARGS_EMAIL) : "";
            mEmailWrapper.getEditText().setText(email);
        }

        mCodeWrapper = (TextInputLayout) $view.findViewById(R.id.et_recovery_code_wrapper);
        mPasswordWrapper = (TextInputLayout) $view.findViewById(R.id.et_recovery_password_wrapper);

        Button $btnLogin = (Button) $view.findViewById(R.id.btn_ok);
        if ($btnLogin != null) $btnLogin.setOnClickListener(this);

        $btnLogin = (Button) $view.findViewById(R.id.btn_cancel);
        if ($btnLogin != null) $btnLogin.setOnClickListener(this);

        return $view;
    }

    @Override public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override public void onLoginCancel() {
        dismissDialog();
    }

    /**
     * Shows the error with -1 as its code, not the code that was received.
     */
    @Override public void onLoginError(int code, String error) {
        dismissDialog();
        LoginUtils.showErrorToast(getContext(), -1, error);
    }

    @Override public void onLoginSuccess() {
        dismissDialog();
        String $userName = LoginUtils.getUserName(); // We may have got a userName when logging in

        String $msg = getString(R.string.TRANS_LOGIN_LOGGED_IN_AS,  $userName);

        Utils.showToast(getContext(), $msg, Toast.LENGTH_LONG);
    }

}
