/*
 * Hosts the authentication screens as child fragments in a single container and moves between them
 * with hide/show transactions driven by LoginNavigationListener callbacks. onCreate reuses any
 * child the child fragment manager already holds under its tag, or builds a new one, and makes
 * this fragment every child's navigation listener. On a first creation only, it adds register and
 * login and hides register, so login is what appears. The recovery and confirmation children are
 * added only on the first navigation to them, and the tags passed to add must match the lookup
 * tags so that restored children are found again.
 */
package app.auth

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.garlano.itunerpro.R

import app.base.BaseFragment
import app.viewmodels.BaseLoginViewModel
import app.viewmodels.LoginViewModel

import javax.inject.Inject

class AuthContainerFragment: BaseFragment(), LoginNavigationListener {
    /**
     * Must be injected before onActivityCreated, which passes it to the view-model provider.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var mLoginViewModel: BaseLoginViewModel
    lateinit var mDialog: ProgressDialog

    lateinit var mRegisterFragment: Fragment
    lateinit var mLoginFragment: Fragment
    lateinit var mRecoveryFragment: Fragment
    lateinit var mRecoveryConfirmationFragment: Fragment

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The provider is keyed to this fragment, so the instance lives in this fragment's own
        // view-model store.
        mLoginViewModel = ViewModelProviders.of(this, viewModelFactory).get(LoginViewModel::class.java)

        val loginInProgressObserver = Observer<Boolean?> { inProgress: Boolean? ->
            inProgress?.let {  }
        }
        // Observing with viewLifecycleOwner ends the observation when this fragment's view is
        // destroyed.
        mLoginViewModel.loginInProgress.observe(viewLifecycleOwner, loginInProgressObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            it.getString("openId")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the child manager has already restored its children, so the lookup
        // returns them. The listener is a plain field and is set again on every onCreate.
        mRegisterFragment = childFragmentManager.findFragmentByTag("MY_TUNER_REGISTER_FRAGMENT") ?: RegisterFragment()
        mRegisterFragment.apply { (mRegisterFragment as? RegisterFragment)?.navigationListener = this@AuthContainerFragment}
        mLoginFragment = childFragmentManager.findFragmentByTag("MY_TUNER_LOGIN_FRAGMENT") ?: LoginFragment()
        mLoginFragment.apply { (mLoginFragment as? LoginFragment)?.navigationListener = this@AuthContainerFragment }
        mRecoveryFragment = childFragmentManager.findFragmentByTag("MYTUNER_RECOVERY_FRAGMENT") ?: PasswordRecoveryFragment()
        mRecoveryFragment.apply { (mRecoveryFragment as? PasswordRecoveryFragment)?.navigationListener = this@AuthContainerFragment }
        mRecoveryConfirmationFragment = childFragmentManager.findFragmentByTag("MYTUNER_RECOVERY_CONFIRMATION_FRAGMENT") ?: PasswordRecoveryConfirmationFragment()
        mRecoveryConfirmationFragment.apply { (mRecoveryConfirmationFragment as? PasswordRecoveryConfirmationFragment)?.navigationListener = this@AuthContainerFragment}
        // Only on a first creation; after a restore the children are already attached, and adding
        // them again would create second copies.
        if (savedInstanceState == null) {
            with (childFragmentManager.beginTransaction()) {
                add(
                    R.id.dialog_container,
                    mRegisterFragment,
                    "MY_TUNER_REGISTER_FRAGMENT"
                )
                // commitNow attaches register synchronously, so the next transaction can hide it.
                commitNow()
            }
            with (childFragmentManager.beginTransaction()) {
                add(
                    R.id.dialog_container,
                    mLoginFragment,
                    "MY_TUNER_LOGIN_FRAGMENT"
                )
                // Login is added and register hidden in one transaction, so register never shows
                // on top.
                hide(mRegisterFragment)
                commitNow()
            }
        }
    }

    override fun onCreateAccountClicked() {
        // commit is asynchronous, so the swap takes effect on the next pass of the main thread.
        childFragmentManager.beginTransaction()?.apply {
            hide(mLoginFragment)
            show(mRegisterFragment)
            commit()
        }
    }

    override fun onBackRequested() {
        childFragmentManager.beginTransaction()?.apply {
            hide(mRegisterFragment)
            show(mLoginFragment)
            commit()
        }
    }

    override fun onForgotPasswordClicked() {
        childFragmentManager.beginTransaction()?.apply {
            // The contains check adds recovery only the first time; after that it stays attached
            // and is only hidden or shown.
            if (!childFragmentManager.fragments.contains(mRecoveryFragment)) add(R.id.dialog_container, mRecoveryFragment, "MYTUNER_RECOVERY_FRAGMENT")
            hide(mLoginFragment)
            show(mRecoveryFragment)
            commit()
        }
    }

    override fun onEmailSubmitted(email: String) {
        childFragmentManager.beginTransaction()?.apply {
            // Added lazily in the same way as recovery; the submitted email is not used here.
            if (!childFragmentManager.fragments.contains(mRecoveryConfirmationFragment)) add(R.id.dialog_container, mRecoveryConfirmationFragment, "MYTUNER_RECOVERY_CONFIRMATION_FRAGMENT")
            hide(mRecoveryFragment)
            show(mRecoveryConfirmationFragment)
            commit()
        }
    }

    override fun onCancelClicked() {
        // Both recovery screens are hidden whichever one is visible, and then login is shown.
        childFragmentManager.beginTransaction()?.apply {
            hide(mRecoveryFragment)
            hide(mRecoveryConfirmationFragment)
            show(mLoginFragment)
            commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout supplies R.id.dialog_container, the view every child fragment is
        // added to.
        return inflater.inflate(R.layout.fragment_dialog_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
