/*
 * Intro page of onboarding. It shows a no-network notice when the injected network manager reports
 * no connection, reports that check to the host, and wires the skip button to the host. onResume
 * repeats the check, so the notice appears or disappears as connectivity changes while the page is
 * away.
 */
package app.onboarding2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.alarm2.OnboardingListener
import app.base.BaseDialogFragment
import app.coroutines.NetworkManager
import com.garlano.itunerpro.R
import javax.inject.Inject

class OnboardingIntroFragment : BaseDialogFragment() {

    companion object {
        const val requestCode = 0
    }

    @Inject
    lateinit var mNetworkManager: NetworkManager
    private lateinit var mOnboardingListener: OnboardingListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnboardingListener) {
            mOnboardingListener = context
        } else {
            throw Exception("$context must implement OnboardingListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This only shows the notice; hiding it is left to onResume, which runs after this.
        if (!mNetworkManager.isNetworkAvailable()) {
            view.findViewById<TextView>(R.id.onboarding_intro_network_tv).visibility = View.VISIBLE
        }

        // Availability is queried again rather than reused, so the host may get a different answer
        // from the one that set the notice.
        mOnboardingListener.onNetworkChecked(mNetworkManager.isNetworkAvailable())

        view.findViewById<Button>(R.id.onboarding_skip_btn).setOnClickListener {
            mOnboardingListener.skipOnboard()
        }
    }

    override fun onResume() {
        super.onResume()

        if (!mNetworkManager.isNetworkAvailable()) {
            requireView().findViewById<TextView>(R.id.onboarding_intro_network_tv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.onboarding_intro_network_tv).visibility = View.GONE
        }
    }
}
