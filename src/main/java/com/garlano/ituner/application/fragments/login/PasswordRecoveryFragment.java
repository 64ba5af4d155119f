/*
 * Shows a password recovery screen: an email field prefilled from the fragment arguments, plus OK,
 * cancel and skip buttons that all go through one click handler. On OK the typed email is
 * validated, then an asynchronous recovery request is sent with the app codename. A successful
 * response passes that email to the navigation listener, and a failure shows a toast. The listener
 * is taken from the host activity or parent fragment in onAttach and cleared in onDetach.
 * onCreateView must run before onClick, because it assigns mEmailWrapper.
 */
package com.garlano.ituner.application.fragments.login;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class PasswordRecoveryFragment extends Fragment implements View.OnClickListener {

    private static final String ARGS_EMAIL = "ARGS_EMAIL";
    private LoginNavigationListener mListener;
    private TextInputLayout mEmailWrapper;


    public PasswordRecoveryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment, in order to pass it parameters.
     *
     * @return A new instance of fragment PasswordRecoveryFragment.
     */
    public static PasswordRecoveryFragment newInstance(String email) {
        // Arguments set here are kept by the framework when the fragment is recreated, so the
        // prefilled email is not lost.
        Bundle args = new Bundle();
        args.putString(ARGS_EMAIL, email);
        PasswordRecoveryFragment fragment = new PasswordRecoveryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked first, so it wins when both the activity and the parent fragment
        // implement the listener.
        if (context instanceof LoginNavigationListener) {
            mListener = (LoginNavigationListener) context;
        } else if (getParentFragment() instanceof LoginNavigationListener) {
            mListener = (LoginNavigationListener) getParentFragment();
        } else {
            throw new RuntimeException("Parent must implement PasswordRecoveryFragment.UIListener");
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_ok) {
            String newEmail = mEmailWrapper.getEditText() != null
                    ? mEmailWrapper.getEditText().getText().toString()
                    : null;

            // An invalid address shows the error on the field and returns before any request is
            // made.
            if (!LoginUtils.isValidEmail(newEmail)) {
                mEmailWrapper.setError(getString(R.string.TRANS_LOGIN_ERROR_INVALID_EMAIL));
                return;
            }
            // Clears an error left by an earlier invalid attempt.
            mEmailWrapper.setErrorEnabled(false);

            final String newEmailFinal = newEmail;
            ListenableFuture<APIResponse.BaseResponse> future = API.requestPasswordRecovery(newEmail, AppSettingsManager.getInstance().getAppCodename());

            // Both callbacks run after the request completes, possibly after the fragment was
            // detached, which is why onSuccess checks mListener first.
            Futures.addCallback(future, new FutureCallback<APIResponse.BaseResponse>() {
                @Override
                public void onSuccess(APIResponse.BaseResponse result) {
                    if (mListener != null) {
                        mListener.onNavigateToRecoveryConfirmation(newEmailFinal);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    LoginUtils.showErrorToast(getContext(), -1, t.getLocalizedMessage());
                }
            });

        } else if (id == R.id.btn_cancel) {
            if (mListener != null) {
                mListener.onCancel();
            }

        } else if (id == R.id.btn_skip) {
            // Skip navigates straight to the confirmation screen without validation or a request,
            // so the email passed on may be empty, or null when the wrapper has no EditText.
            if (mListener != null) {
                String newEmail = mEmailWrapper.getEditText() != null ? mEmailWrapper.getEditText().getText().toString() : null;
                mListener.onNavigateToRecoveryConfirmation(newEmail);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_password_recovery, container, false);
        mEmailWrapper = (TextInputLayout)root.findViewById(R.id.et_recovery_email_wrapper);

        if (mEmailWrapper != null && mEmailWrapper.getEditText() != null) {
            // Without arguments the field is cleared to an empty string; a null stored under
            // ARGS_EMAIL is passed to setText as is.
            String email = getArguments() != null ? getArguments().getString(ARGS_EMAIL) : "";
            mEmailWrapper.getEditText().setText(email);
        }

        // Each button is optional in the layout; a missing one simply gets no listener.
        Button btn = (Button)root.findViewById(R.id.btn_ok);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        btn = (Button)root.findViewById(R.id.btn_cancel);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        btn = (Button)root.findViewById(R.id.btn_skip);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference makes later request callbacks and clicks skip navigation instead
        // of reaching the detached host.
        mListener = null;
    }

}
