/*
 * Shows the login form and sends each user action to a login view model: email and password
 * sign-in, the provider buttons, and the links to account creation and password recovery. The view
 * model is built in onActivityCreated from the injected factory. Every handler below uses
 * loginViewModel, so viewModelFactory must be set before that point and no click or result may
 * arrive earlier. Field errors and login failures come back through the view model's LiveData and
 * are written onto the text input layouts or shown as toasts. Results of the provider flows return
 * through onActivityResult and are handed back to the view model.
 */
package app.auth

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import app.base.BaseDialogFragment
import app.util2.ToastRunnable
import app.viewmodels.BaseLoginViewModel
import app.viewmodels.LoginViewModel
import com.garlano.itunerpro.R
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject

open class LoginFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Receives the create-account and forgot-password clicks. This class never assigns it, so a
     * caller must set it or those two links do nothing.
     */
    var navigationListener: LoginNavigationListener? = null
    private var rootView: View? = null

    /**
     * Declared as the base type, but always filled with a LoginViewModel obtained from the
     * factory.
     */
    private lateinit var loginViewModel: BaseLoginViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    companion object {
        val DEFAULT_FLAG = 0
    }


    /**
     * Override and set the layout
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment's ViewModelStore; loginSource is set to the same fixed string
        // each time the activity is created.
        loginViewModel = ViewModelProvider(this, viewModelFactory)
                .get(LoginViewModel::class.java)
        loginViewModel.loginSource = "PROFILE_VIEW"
        // The fragment itself is the lifecycle owner of these observers; each value is written
        // straight onto its layout, and a null clears the shown error.
        loginViewModel.passwordError.observe(this@LoginFragment, Observer { error ->
            requireView().findViewById<TextInputLayout>(R.id.login_password_text_input_layout).error = error
        })
        loginViewModel.emailError.observe(this@LoginFragment, Observer { error ->
            requireView().findViewById<TextInputLayout>(R.id.login_email_text_input_layout).error = error
        })
        // The toast is posted to the main looper; without a context the message is dropped.
        loginViewModel.loginError.observe(this@LoginFragment, Observer { event ->
            val message = event.take() ?: return@Observer
            context?.let { Handler(Looper.getMainLooper()).post(ToastRunnable(it, message, Toast.LENGTH_SHORT)) }
        })
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only RESULT_OK results are dispatched: the two request codes below pass the returned
        // intent to the view model, and any other code goes to the view model's user session if
        // one exists. Any other result code shows the unknown-error toast whatever the request
        // code was.
        if (resultCode == RESULT_OK) {
            when(requestCode) {
                13380 -> {
                    // A null intent is ignored for both codes.
                    intent?.let {loginViewModel.handleIntent(it)}
                }

                24582 -> {
                    intent?.let { loginViewModel.handleIntent(it) }
                }

                else -> loginViewModel.userSession?.onActivityResult(requestCode, resultCode, intent)
            }
        } else {
            // The message is read through a nullable context and falls back to an empty string.
            val errorMsg = context?.getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN) ?: ""
            Handler(Looper.getMainLooper()).post(ToastRunnable(requireContext(), errorMsg, Toast.LENGTH_SHORT))
        }
    }

    final override fun onClick(view: View?) {
        when (view?.id) {
            R.id.login_login_button -> {
                // No validation happens here; the typed text is passed as it is, with the trailing
                // arguments fixed to null, null and false.
                val mail = requireView().findViewById<TextInputLayout>(R.id.login_email_text_input_layout).editText?.text.toString()
                val pass = requireView().findViewById<TextInputLayout>(R.id.login_password_text_input_layout).editText?.text.toString()
                loginViewModel.loginWithEmail(mail, pass, null, null, false)
            }
            // The Google and Huawei buttons start the same view-model flow; onViewCreated wires
            // only one of them, depending on the store flag.
            R.id.login_google_button -> {
                loginViewModel.startLoginFlow(this)
            }
            R.id.login_huawei_button -> {
                loginViewModel.startLoginFlow(this)
            }
            // Facebook uses loginWithFragment rather than startLoginFlow.
            R.id.login_facebook_button -> {
                loginViewModel.loginWithFragment(this)
            }
            R.id.login_create_account_tv -> {
                navigationListener?.onCreateAccountClicked()
            }
            R.id.login_forgot_password_text_view -> {
                navigationListener?.onForgotPasswordClicked()
            }
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing context counts as not the Huawei store. Only the visible provider button gets
        // this fragment as its click listener, so the hidden one never starts a flow.
        if (context?.resources?.getBoolean(R.bool.is_huawei_store) == true){
            requireView().findViewById<Button>(R.id.login_google_button)?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.login_huawei_button)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.login_huawei_button)?.setOnClickListener(this)
        } else {
            requireView().findViewById<Button>(R.id.login_google_button)?.setOnClickListener(this)
        }
        // The create-account and login views are used without a null check and so must exist in
        // the layout; the Facebook button and forgot-password link are skipped if absent.
        requireView().findViewById<TextView>(R.id.login_create_account_tv).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.login_login_button).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.login_facebook_button)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.login_forgot_password_text_view)?.setOnClickListener(this)
        // A field's error is cleared when it gains focus.
        requireView().findViewById<TextInputLayout>(R.id.login_password_text_input_layout).editText?.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) requireView().findViewById<TextInputLayout>(R.id.login_password_text_input_layout).error = null
                }
        requireView().findViewById<TextInputLayout>(R.id.login_email_text_input_layout).editText?.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) requireView().findViewById<TextInputLayout>(R.id.login_email_text_input_layout).error = null
                }
    }
}
