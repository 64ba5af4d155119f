/*
 * Builds the profile screen: favorites, reminders and bursts child panels, a country picker, a
 * calendars entry, and login and logout buttons. It can also bind a Huawei account from an
 * "openId" argument. onAttach takes the host presenter, and onCreate adds the child panels and may
 * open the login page. onActivityCreated obtains the view model, observes countries and bind
 * results, and builds the broadcast receiver. onResume registers that receiver and onPause
 * unregisters it. Signed-in state is shown only by swapping which of the two buttons is visible.
 */
package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import app.navigation.list.TeamListFragment
import app.profile.SignOutAction
import app.coroutines.AppBroadcaster
import app.profile.BindHuaweiAccountAction
import app.profile.CountriesLoadAction
import app.profile.ProfilePageViewModel
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.ui.fragments.profile.ProfileCountryFragment
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfilePageFragment : BaseDialogFragment() {

    /**
     * These are expected to be injected before onActivityCreated, onResume and onCreate read them.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster
    @Inject lateinit var mPreferences: PreferencesHelper

    /**
     * Created in onActivityCreated. It reacts to "country-changed", "user-login" and "user-logout"
     * broadcasts.
     */
    lateinit var mBroadcastReceiver: BroadcastReceiver
    private lateinit var mProfilePageViewModel: ProfilePageViewModel

    private lateinit var mProfileFavoritesFragment: Fragment
    private lateinit var mProfileRemindersFragment: Fragment
    private lateinit var mProfileBurstsFragment: Fragment
    private lateinit var mProfileCountryFragment: ProfileCountryFragment

    private lateinit var mProfileFragmentsPresenter: ProfileFragmentsPresenter
    /**
     * Filled from the "openId" argument in onCreate. While it is set, each updateLoginState call
     * launches a bind.
     */
    private var openId: String? = null

    /**
     * Shows the signed-in buttons. If an openId is set and the fragment still has a context, it
     * then binds that account on the IO dispatcher. The method runs on every "user-login"
     * broadcast and on every resume with a non-blank token, so the bind can be launched more than
     * once.
     */
    fun updateLoginState() {
        val view = view

        view?.findViewById<TextView>(R.id.fragment_profile_login_button)?.visibility = View.INVISIBLE
        view?.findViewById<TextView>(R.id.fragment_profile_logout_button)?.visibility = View.VISIBLE

        // A local copy lets the null check smart-cast, so the coroutine gets a non-null String.
        val openId = openId
        if (openId != null && context != null) {
            CoroutineScope(Dispatchers.IO).launch { BindHuaweiAccountAction(mProfilePageViewModel, openId) }
        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mProfilePageViewModel =
            ViewModelProvider(viewModelStore, viewModelFactory).get(ProfilePageViewModel::class.java)
        mProfilePageViewModel.countries
                .observe(viewLifecycleOwner, Observer {
                    // Clearing and then adding replaces the wheel's list instead of appending to
                    // it; notifyDataSetChanged redraws it.
                    with(mProfileCountryFragment.mCountryWheelAdapter) {
                        countries.clear()
                        countries.addAll(it)
                        notifyDataSetChanged()
                    }
                })

        mProfilePageViewModel.bindResult
                .observe(viewLifecycleOwner, Observer { bound ->
                    // A bound account shows as signed in (without binding it again).
                    if (bound.take() == true) {
                        requireView().findViewById<TextView>(R.id.fragment_profile_login_button).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.fragment_profile_logout_button).visibility = View.VISIBLE
                    }
                })


        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "country-changed" -> mProfileCountryFragment.updateWithCurrentCountry()
                    "user-login" -> updateLoginState()
                    "user-logout" -> {
                        requireView().findViewById<TextView>(R.id.fragment_profile_logout_button).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.fragment_profile_login_button).visibility = View.VISIBLE
                    }
                }
            }
        }

        mBroadcastSenderManager.registerReceivers(mBroadcastReceiver, "country-changed", "user-login", "user-logout")


        // Countries are requested once per activity creation; the countries observer above fills
        // the wheel when they arrive.
        CoroutineScope(Dispatchers.IO).launch { CountriesLoadAction(mProfilePageViewModel) }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that is not a ProfileFragmentsPresenter makes attaching throw.
        if (context is ProfileFragmentsPresenter) {
            this.mProfileFragmentsPresenter = context
        } else {
            throw Exception("$context must implement SignInPresenter")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Existing children are found by tag after recreation; otherwise new instances are made.
        this.mProfileFavoritesFragment = this.childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_FAVORITES_FRAGMENT")
                ?: ProfileFavoritesFragment()
        this.mProfileRemindersFragment = this.childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_REMINDERS_FRAGMENT")
                ?: ProfileRemindersFragment()
        this.mProfileBurstsFragment = this.childFragmentManager.findFragmentByTag("MYTUNER_PROFILE_BURST_FRAGMENT")
                ?: ProfileBurstsFragment()

        // The children are added only on first creation. After recreation the child manager
        // restores them, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            with(childFragmentManager.beginTransaction()) {
                add(R.id.fragment_profile_page_favorites_container, mProfileFavoritesFragment, "MY_TUNER_PROFILE_FAVORITES_FRAGMENT")
                add(R.id.fragment_profile_page_reminders_container, mProfileRemindersFragment, "MY_TUNER_PROFILE_REMINDERS_FRAGMENT")
                add(R.id.fragment_profile_page_bursts_container, mProfileBurstsFragment, "MYTUNER_PROFILE_BURST_FRAGMENT")
                commit()
            }
        }


        // Example: with no stored token and "host" equal to "login", the login page opens with the
        // openId passed on, which may still be null.
        val bundle = arguments
        if (bundle != null) {
            val id = bundle.getString("openId")
            if (id != null) openId = id

            val userId = mPreferences.getUserToken()
            // An empty token means no user is signed in.
            if (userId.isEmpty()) {
                val openHost = bundle.getString("host")
                if (openHost != null && openHost == "login") {
                    val loginBundle = Bundle()
                    loginBundle.putString("openId", openId)
                    mProfileFragmentsPresenter.openLoginPage(loginBundle)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_page, container, false)
    }

    override fun onPause() {
        super.onPause()
        mBroadcastSenderManager.unregisterReceiver(mBroadcastReceiver)
    }

    override fun onResume() {
        super.onResume()

        mBroadcastSenderManager.registerReceivers(mBroadcastReceiver, "country-changed", "user-login", "user-logout")
        // A non-blank token shows the signed-in buttons and repeats the openId bind, if there is
        // one.
        if (mPreferences.getUserToken().isNotBlank()) {
            updateLoginState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain this ProfileCountryFragment under that id; otherwise the cast
        // throws.
        mProfileCountryFragment = this.childFragmentManager.findFragmentById(R.id.profile_country_fragment) as ProfileCountryFragment

        // The calendars entry opens the team list, whose teams' radios subscribe a calendar.
        val openTeams = View.OnClickListener {
            // Replacing the container that holds this fragment's own id puts the team list in its
            // place. The back stack entry lets back return here.
            parentFragmentManager.beginTransaction().replace(id, TeamListFragment()).addToBackStack(null).commit()
        }
        requireView().findViewById<TextView>(R.id.fragment_profile_pag_calendars_tv).setOnClickListener(openTeams)
        requireView().findViewById<ImageButton>(R.id.fragment_profile_page_calendars_btn).setOnClickListener(openTeams)

        val back = View.OnClickListener { fragmentManager?.popBackStack() }
        requireView().findViewById<ImageView>(R.id.fragment_profile_page_back_iv).setOnClickListener(back)
        requireView().findViewById<TextView>(R.id.fragment_profile_page_title_tv).setOnClickListener(back)

        requireView().findViewById<TextView>(R.id.fragment_profile_login_button).setOnClickListener { mProfileFragmentsPresenter.onLoginRequested() }
        requireView().findViewById<TextView>(R.id.fragment_profile_logout_button).setOnClickListener {
            mProfilePageViewModel.accountManager.signOut(SignOutAction(mProfilePageViewModel))
        }
    }

    companion object {
    }

    /**
     * Implemented by the host context and used to open the login page, either with arguments or on
     * a login tap.
     */
    interface ProfileFragmentsPresenter {
        fun openLoginPage(bundle: Bundle?)
        fun onLoginRequested()
    }
}
