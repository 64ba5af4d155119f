/*
 * A login screen that keeps all of LoginFragment's behaviour and only swaps the inflated layout;
 * the onboarding dialog uses it on tablets.
 */
package app.onboarding2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.LoginFragment
import com.garlano.itunerpro.R

class OnboardingLoginFragment : LoginFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_onboarding_login_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
