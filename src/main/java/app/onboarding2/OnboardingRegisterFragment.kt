/*
 * A registration screen that keeps RegisterFragment's behaviour and only inflates its own layout;
 * the onboarding dialog uses it on tablets.
 */
package app.onboarding2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.RegisterFragment
import com.garlano.itunerpro.R

class OnboardingRegisterFragment : RegisterFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_onboarding_register, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
