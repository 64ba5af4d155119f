/*
 * Asks for an email, checks its format and, when it matches, sends a password recovery request on
 * an IO coroutine. The view model's isLoading LiveData then reports back, leading either to the
 * next navigation step or to an error toast. The navigation listener comes from the host activity
 * or parent fragment in onAttach and is cleared in onDetach. The view model is created in
 * onActivityCreated, and clicks rely on it being set.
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
import app.viewmodels.PasswordRecoveryRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.base.BaseDialogFragment
import app.viewmodels.GeneralViewModel
import com.garlano.itunerpro.R
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject

class PasswordRecoveryFragment : BaseDialogFragment(), View.OnClickListener {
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
        return inflater.inflate(R.layout.fragment_password_recovery, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment; the same instance is given to every PasswordRecoveryRequest
        // launched in onClick.
        passwordRecoveryViewModel = ViewModelProvider(this, viewModelFactory)
                .get(GeneralViewModel::class.java)
        passwordRecoveryViewModel.isLoading.observe(this@PasswordRecoveryFragment, Observer { sent ->
            // true forwards the typed email to the navigation listener; false shows a generic
            // error toast.
            if (sent) {
                // The email is read again from the field when the result arrives rather than kept
                // from the request, so any edit made in between is what the listener receives. A
                // missing edit text sends nothing.
                val email = requireView().findViewById<TextInputLayout>(R.id.et_recovery_email_wrapper).editText?.text?.toString()
                    ?: return@Observer
                navigationListener?.onEmailSubmitted(email)
            } else {
                val errorMessage = resources.getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN)
                Handler(Looper.getMainLooper()).post(ToastRunnable(requireContext(), errorMessage, Toast.LENGTH_SHORT))
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity takes precedence over the parent fragment; a host that offers neither
        // makes attaching throw.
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
                // A missing edit text makes the tap do nothing. Text that fails the pattern, for
                // example a domain with no dot after the @, only sets the error. A match hides the
                // error with isErrorEnabled false before the request starts.
                val mail = requireView().findViewById<TextInputLayout>(R.id.et_recovery_email_wrapper).editText?.text?.toString()
                mail?.let {
                    val pattern: Pattern
                    val matcher: Matcher
                    val EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"
                    pattern = Pattern.compile(EMAIL_PATTERN)
                    matcher = pattern.matcher(it)
                    if (matcher.matches()) {
                        requireView().findViewById<TextInputLayout>(R.id.et_recovery_email_wrapper).isErrorEnabled = false
                        // The request runs on an IO scope that is independent of the fragment's
                        // lifecycle, and each tap with a valid email launches another request.
                        CoroutineScope(Dispatchers.IO).launch { PasswordRecoveryRequest(passwordRecoveryViewModel, it).execute() }
                    } else {
                        requireView().findViewById<TextInputLayout>(R.id.et_recovery_email_wrapper).error = getString(R.string.TRANS_LOGIN_ERROR_INVALID_EMAIL)
                    }
                }
            }

            R.id.btn_cancel -> navigationListener?.onCancelClicked()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the host reference set in onAttach, so a detached fragment does not call back
        // into its old host.
        navigationListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener(this)
    }
}
