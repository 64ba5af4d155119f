/*
 * Hosts the register, login, password recovery and recovery confirmation screens as child
 * fragments in one dialog container, and switches between them by hiding and showing, not
 * replacing. The child fragments call back through LoginNavigationListener, and each callback
 * commits a transaction that changes the visible screen. A "user-login" broadcast received while
 * the dialog is started is forwarded to the hosting context's OnboardingLoginListener. The
 * receiver depends on lifecycle order: onAttach sets the listener, onCreate builds the children,
 * onActivityCreated creates the receiver and onStart registers it.
 */
package app.onboarding2

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.auth.LoginFragment
import app.auth.LoginNavigationListener
import app.auth.PasswordRecoveryConfirmationFragment
import app.auth.PasswordRecoveryFragment
import app.auth.RegisterFragment
import app.coroutines.AppBroadcaster
import app.viewmodels.BaseLoginViewModel
import app.viewmodels.LoginViewModel
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import javax.inject.Inject

class OnboardingDialogFragment : BaseDialogFragment(), LoginNavigationListener {


    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var mBroadcastSenderManager: AppBroadcaster

    lateinit var mLoginViewModel: BaseLoginViewModel
    lateinit var mDialog: ProgressDialog
    lateinit var mRegisterFragment: Fragment
    lateinit var mLoginFragment: Fragment
    lateinit var mRecoveryFragment: Fragment
    lateinit var mRecoveryConfirmationFragment: Fragment

    /**
     * Set in onAttach; the broadcast receiver calls it, so an attach that failed would leave it
     * uninitialized.
     */
    private lateinit var mListener: OnboardingLoginListener
    private lateinit var mBroadcastReceiver: BroadcastReceiver

    /**
     * Returns from either recovery screen to login; hiding both covers whichever one is visible.
     */
    override fun onCancelClicked() {
        val transaction = childFragmentManager.beginTransaction()
        transaction.hide(mRecoveryFragment)
        transaction.hide(mRecoveryConfirmationFragment)
        transaction.show(mLoginFragment)
        transaction.commit()
    }

    override fun onEmailSubmitted(email: String) {
        val transaction = childFragmentManager.beginTransaction()

        // The confirmation screen is added on first use only; later submissions just toggle
        // visibility, so the same instance and tag are reused.
        if (childFragmentManager.fragments.contains(mRecoveryConfirmationFragment).not()) {
            transaction.add(R.id.dialog_container, mRecoveryConfirmationFragment, "MYTUNER_RECOVERY_CONFIRMATION_FRAGMENT")
        }
        transaction.hide(mRecoveryFragment)
        transaction.show(mRecoveryConfirmationFragment)
        transaction.commit()
    }

    override fun onForgotPasswordClicked() {
        val transaction = childFragmentManager.beginTransaction()

        // As with the confirmation screen, the recovery screen is added once and then only shown
        // or hidden.
        if (childFragmentManager.fragments.contains(mRecoveryFragment).not()) {
            transaction.add(R.id.dialog_container, mRecoveryFragment, "MYTUNER_RECOVERY_FRAGMENT")
        }
        transaction.hide(mLoginFragment)
        transaction.show(mRecoveryFragment)
        transaction.commit()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment's own viewModelStore, so the view model lasts as long as this
        // dialog fragment, not the activity.
        mLoginViewModel = ViewModelProvider(
            viewModelStore,
            viewModelFactory
        )[LoginViewModel::class.java]

        mLoginViewModel.loginInProgress.observe(viewLifecycleOwner, Observer {
        })
        mLoginViewModel.loginSource = "ONBOARDING"

        // Created here but registered in onStart, which runs after this method, so the lateinit is
        // set by then.
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "user-login" -> {
                        mListener.onLoginSuccess()
                    }
                }
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement OnboardingLoginListener fails at attach time, before
        // any login can be reported.
        when (context) {
            is OnboardingLoginListener -> {
                mListener = context
            }
            else -> {
                throw Exception("$context must implement OnboardingLoginInterface")
            }
        }
    }

    companion object {
        const val NO_FLAGS = 0x00
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On tablets the onboarding subclasses are used. A fragment already restored under the tag
        // is reused instead of creating a new one. Both variants are RegisterFragment, so the cast
        // below sets the listener in either case.
        mRegisterFragment = if (resources.getBoolean(R.bool.is_tablet)) {
            childFragmentManager.findFragmentByTag("MY_TUNER_REGISTER_FRAGMENT")
                ?: OnboardingRegisterFragment()
        } else {
            childFragmentManager.findFragmentByTag("MY_TUNER_REGISTER_FRAGMENT")
                ?: RegisterFragment()
        }
        (mRegisterFragment as? RegisterFragment)?.navigationListener = this


        mLoginFragment = if (resources.getBoolean(R.bool.is_tablet)) {
            childFragmentManager.findFragmentByTag("MY_TUNER_LOGIN_FRAGMENT")
                ?: OnboardingLoginFragment()
        } else {
            childFragmentManager.findFragmentByTag("MY_TUNER_LOGIN_FRAGMENT") ?: LoginFragment()
        }
        (mLoginFragment as? LoginFragment)?.navigationListener = this

        mRecoveryFragment = childFragmentManager.findFragmentByTag("MYTUNER_RECOVERY_FRAGMENT") ?: PasswordRecoveryFragment()
        (mRecoveryFragment as? PasswordRecoveryFragment)?.navigationListener = this

        mRecoveryConfirmationFragment = childFragmentManager.findFragmentByTag("MYTUNER_RECOVERY_CONFIRMATION_FRAGMENT") ?: PasswordRecoveryConfirmationFragment()
        (mRecoveryConfirmationFragment as? PasswordRecoveryConfirmationFragment)?.navigationListener = this

        // Children are added only on first creation. After recreation the fragment manager
        // restores them and the tag lookups above pick them up. Login is added last and register
        // is hidden, so login is the first screen shown.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().apply {
                add(R.id.dialog_container, mRegisterFragment, "MY_TUNER_REGISTER_FRAGMENT")
            }.commit()

            childFragmentManager.beginTransaction().apply {
                add(R.id.dialog_container, mLoginFragment, "MY_TUNER_LOGIN_FRAGMENT")
                hide(mRegisterFragment)
            }.commit()
        }

    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so a login broadcast sent while the dialog
        // is stopped is not received.
        mBroadcastSenderManager.registerReceiver(mBroadcastReceiver, "user-login")
    }

    override fun onStop() {
        super.onStop()
        mBroadcastSenderManager.unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Login and register swap visibility; onBackRequested below does the reverse.
     */
    override fun onCreateAccountClicked() {
        childFragmentManager.beginTransaction().apply {
            hide(mLoginFragment)
            show(mRegisterFragment)
        }.commit()
    }

    override fun onBackRequested() {
        childFragmentManager.beginTransaction().apply {
            hide(mRegisterFragment)
            show(mLoginFragment)
        }.commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnboardingLoginListener {
        fun onLoginSuccess()
    }
}
