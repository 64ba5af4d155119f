/*
 * Collects an email, a reset code and a new password, checks them locally and, when all three
 * pass, runs a password reset action on an IO coroutine. The outcome comes back through the view
 * model's eventState and leads to a toast and, on success, leaving the screen. The navigation
 * listener is taken from the host activity or parent fragment in onAttach and cleared in onDetach.
 * The view model is built in onActivityCreated, and clicks rely on both. The email field may be
 * prefilled from the fragment arguments.
 */
package app.auth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.Observer
import app.util2.ToastRunnable
import app.viewmodels.PasswordResetAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.base.BaseDialogFragment
import app.dialogs.ProgressAlertDialogFragment
import app.viewmodels.GeneralViewModel
import com.garlano.itunerpro.R
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject

class PasswordRecoveryConfirmationFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Set in onAttach from the activity or the parent fragment, and cleared in onDetach.
     */
    var navigationListener: LoginNavigationListener? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var passwordRecoveryViewModel: GeneralViewModel

    companion object {

        val DEFAULT_FLAG = 0
    }

    /**
     * Override and set the layout
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_password_recovery_confirmation, container, false)
    }

    private val progressDialog: ProgressAlertDialogFragment = ProgressAlertDialogFragment()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment; the same instance is handed to PasswordResetAction in onClick.
        passwordRecoveryViewModel = ViewModelProvider(this, viewModelFactory)
                .get(GeneralViewModel::class.java)
        passwordRecoveryViewModel.eventState.observe(this@PasswordRecoveryConfirmationFragment, Observer { event ->
            // A null from take() does nothing. False shows an unknown-error toast; true shows a
            // success toast and goes back (onCancelClicked).
            val done = event.take() ?: return@Observer
            if (!done) {
                context?.let { Handler(Looper.getMainLooper()).post(ToastRunnable(it, it.getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN), Toast.LENGTH_SHORT)) }
                return@Observer
            }
            context?.let { Handler(Looper.getMainLooper()).post(ToastRunnable(it, it.getString(R.string.TRANS_PREF_REDEEM_SUCESS), Toast.LENGTH_SHORT)) }
            navigationListener?.onCancelClicked()
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity takes precedence over the parent fragment. If neither implements the
        // interface, attaching fails with an exception, so every host must provide one.
        if (context is LoginNavigationListener) {
            navigationListener = context
        } else {
            if (parentFragment is LoginNavigationListener) {
                navigationListener = parentFragment as LoginNavigationListener
            } else {
                throw Exception("$context must implement LoginNavigationListener")
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_ok -> {
                // Each check treats a missing edit text as invalid. The email must be one or more
                // dot-separated runs of letters, digits, underscores or hyphens, then an @, then a
                // domain whose final dot-separated part is at least two letters. So a domain with
                // no dot after the @, or one ending in a single letter, fails.
                val mail = requireView().findViewById<TextInputLayout>(R.id.et_recovery_email_wrapper).editText?.text?.toString()
                val isMailValid = mail?.let {
                    val pattern: Pattern
                    val matcher: Matcher
                    val EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"
                    pattern = Pattern.compile(EMAIL_PATTERN)
                    matcher = pattern.matcher(it)
                    matcher.matches()
                } ?: false
                val code = requireView().findViewById<TextInputLayout>(R.id.et_recovery_code_wrapper).editText?.text?.toString()
                // Any non-empty code passes here.
                val isCodeValid = code?.let { it.isNotEmpty() } ?: false
                val password = requireView().findViewById<TextInputLayout>(R.id.et_recovery_password_wrapper).editText?.text?.toString()
                // The password needs at least five characters: four fails, five passes.
                val isPasswordValid = password?.let { it.length >= 5 } ?: false

                // All three fields are checked and updated on every tap, so each failing field
                // shows its error at once and a corrected field loses its old error.
                if (!isMailValid) {
                    requireView().findViewById<TextInputLayout>(R.id.et_recovery_email_wrapper).error = getString(R.string.TRANS_LOGIN_ERROR_INVALID_EMAIL)
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.et_recovery_email_wrapper).error = null
                }
                if (!isCodeValid) {
                    requireView().findViewById<TextInputLayout>(R.id.et_recovery_code_wrapper).error = "Invalid reset code"
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.et_recovery_code_wrapper).error = null
                }
                if (!isPasswordValid) {
                    requireView().findViewById<TextInputLayout>(R.id.et_recovery_password_wrapper).error = getString(R.string.TRANS_LOGIN_ERROR_PASSWORD_LENGTH)
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.et_recovery_password_wrapper).error = null
                }
                if (isMailValid && isCodeValid && isPasswordValid) {
                    // The values are read from the fields again; the !! holds because each field
                    // was non-null when it was validated just above.
                    val action = PasswordResetAction(passwordRecoveryViewModel,
                            requireView().findViewById<TextInputLayout>(R.id.et_recovery_email_wrapper).editText?.text?.toString()!!,
                            requireView().findViewById<TextInputLayout>(R.id.et_recovery_code_wrapper).editText?.text?.toString()!!,
                            requireView().findViewById<TextInputLayout>(R.id.et_recovery_password_wrapper).editText?.text?.toString()!!
                    )
                    // The action runs on an IO-dispatched scope that is not tied to this fragment,
                    // so it is not cancelled when the fragment goes away; its result is seen here
                    // through eventState.
                    CoroutineScope(Dispatchers.IO).launch { action.execute() }
                }
            }

            R.id.btn_cancel -> navigationListener?.onCancelClicked()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so a detached fragment does not call back into it.
        navigationListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prefills the email from the ARGS_EMAIL argument when one was passed; otherwise the field
        // keeps what the layout gives it.
        requireView().findViewById<TextInputLayout>(R.id.et_recovery_email_wrapper).editText?.let { editText ->
            arguments?.getString("ARGS_EMAIL")?.let { editText.setText(it) }
        }
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener(this)
    }
}
