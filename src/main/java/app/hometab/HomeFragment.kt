/*
 * Shows the home screen as a pager of tabs whose list comes from HomeViewModel.homeTabs; each
 * emission rebuilds the popup menu, the pager adapter and the selected page. onViewCreated runs
 * first: it creates mPopupMenu and wires the page listener and TabLayout that the observer set up
 * in onActivityCreated relies on. The shown tab's name is written to preferences on page
 * selection, in onStop and on country-change or database-update broadcasts, and is read back when
 * tabs reload on each resume. Location refreshes run as coroutines after a location permission
 * result or on a flagged selection of the NEAR_ME page.
 */
package app.hometab

import com.garlano.mytunerlib.managers.MyTunerLocationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.concurrency.DispatchersHolder
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.ui.views.CustomHomeViewPager
import com.google.android.material.tabs.TabLayout
import app.coroutines.AppBroadcaster
import app.callbacks.PlayerCallback
import home.HomeViewModel
import home.LocationUpdateCoroutine
import home.TriggerLocationUpdateCoroutine
import app.base.BaseDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import javax.inject.Inject
import app.ui.pager.BrowseTabsAdapter
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper

class HomeFragment : BaseDialogFragment(), CustomHomeViewPager.SwipeOutListener {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject lateinit var preferencesHelper: PreferencesHelper

    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster

    private lateinit var mHomeViewModel: HomeViewModel

    private var navigationListener: PlayerCallback? = null
    private lateinit var mPopupMenu: PopupMenu
    private lateinit var pagerAdapter: BrowseTabsAdapter

    private lateinit var mCountryChangedBroadcastReceiver: BroadcastReceiver

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mHomeViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(HomeViewModel::class.java)

        // Defaults to true, so the NEAR_ME refresh in PageChangeListener fires until that listener
        // writes the preference false.
        shouldRefreshOnSelect = preferencesHelper.getBoolean(preferencesHelper.refreshOnSelectKey, true)

        mHomeViewModel.homeTabs.observe(viewLifecycleOwner) {
            if (it != null) {
                // the popup lists the tabs, each item's id being its page
                mPopupMenu.menu.clear()
                // Each menu item's id is its tab index, which the menu click listener in
                // onViewCreated assigns straight to the pager's currentItem.
                it.forEachIndexed { i, tab -> mPopupMenu.menu.add(0, i, 0, tab.name) }
                pagerAdapter = BrowseTabsAdapter(childFragmentManager, it)

                requireView().findViewById<CustomHomeViewPager>(R.id.home_view_pager_fragment_home).apply {
                    setOnSwipeOutListener(this@HomeFragment)
                    adapter = pagerAdapter
                    // the tab the arguments ask for, else the one shown last (COUNTRY_TOP at first)
                    val asked = it.indexOfFirst { tab -> tab.key.equals(arguments?.getString("hometab"), true) }
                    // The match ignores case, and a missing argument never matches; removing the
                    // argument after a match keeps later emissions, such as the reload from
                    // onResume, from forcing that tab again over the saved one.
                    if (asked != -1) arguments?.remove("hometab")
                    val last = preferencesHelper.getString(preferencesHelper.homeTabKey, "COUNTRY_TOP")
                    // If the saved key is not in the list, indexOfFirst gives -1, which ViewPager
                    // treats as the first page. Example: tabs COUNTRY_TOP, NEAR_ME, RECENTS with
                    // no argument and COUNTRY_TOP saved select page 0.
                    currentItem = if (asked != -1) asked else it.indexOfFirst { tab -> tab.key == last }
                }
                // With the example above this is 1; without a NEAR_ME tab it is -1, which no page
                // position matches.
                currentPage = it.indexOfFirst { tab -> tab.key == "NEAR_ME" }
            }
        }

        mHomeViewModel.isLoading.observe(viewLifecycleOwner) {
            // Null or true keeps the loading spinner shown.
            if (it != null && !it) {
                showContent()
            }
        }

        mHomeViewModel.registerDevice()

        mCountryChangedBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The view may be gone when a broadcast arrives, so the tab is saved only while
                // the pager exists; tabs are requested again either way, and the rebuilt list
                // reopens on the saved tab.
                if (view?.findViewById<CustomHomeViewPager>(R.id.home_view_pager_fragment_home) != null) {
                    val tabName =
                        mHomeViewModel.getTabName(requireView().findViewById<CustomHomeViewPager>(R.id.home_view_pager_fragment_home).currentItem)
                    preferencesHelper.setLastSelectedTab(tabName)
                }

                mHomeViewModel.requestHomeTabs()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement PlayerCallback; any other context makes attaching throw.
        if (context is PlayerCallback) {
            navigationListener = context
        } else {
            throw Exception("$context must implement NavigationItemSelectionInterface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        navigationListener = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the location permission request code is handled; the permissions array is copied
        // before being handed to the coroutine.
        if (requestCode == MyTunerLocationManager.LOCATION_PERMISSION_REQUEST_CODE) {
            CoroutineScope(DispatchersHolder.dispatcher).launch {
                TriggerLocationUpdateCoroutine(
                    mHomeViewModel, this@HomeFragment, requestCode, permissions.copyOf(), grantResults
                )()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the tabs on every resume, which reruns the homeTabs observer and reselects the
        // saved or requested tab.
        mHomeViewModel.requestHomeTabs()
    }

    override fun onStart() {
        super.onStart()
        // Both actions reach the same receiver, built in onActivityCreated before onStart runs and
        // unregistered in onStop.
        mBroadcastSenderManager.registerReceivers(
            mCountryChangedBroadcastReceiver,
            "country-changed",
            "db-update-finished"
        )
    }

    override fun onStop() {
        super.onStop()
        mBroadcastSenderManager.unregisterReceiver(mCountryChangedBroadcastReceiver)
        val tabName =
            mHomeViewModel.getTabName(requireView().findViewById<CustomHomeViewPager>(R.id.home_view_pager_fragment_home).currentItem)
        preferencesHelper.setLastSelectedTab(tabName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // button that shows the options menu
        mPopupMenu = PopupMenu(context, requireView().findViewById(R.id.button_home_fragment_home))
        requireView().findViewById<ImageButton>(R.id.button_home_fragment_home)
            .setOnClickListener {
                mPopupMenu.show()
            }
        mPopupMenu.setOnMenuItemClickListener {
            requireView().findViewById<CustomHomeViewPager>(R.id.home_view_pager_fragment_home).currentItem = it.itemId
            true
        }

        // Keeps pagerAdapter initialized before any tabs arrive; the pager itself gets an adapter
        // only in the homeTabs observer.
        pagerAdapter = BrowseTabsAdapter(childFragmentManager, null)
        requireView().findViewById<CustomHomeViewPager>(R.id.home_view_pager_fragment_home)
            .addOnPageChangeListener(PageChangeListener())
        // Give the TabLayout the ViewPager
        requireView().findViewById<TabLayout>(R.id.event_tab_layout_fragment_home)
            .setupWithViewPager(requireView().findViewById<CustomHomeViewPager>(R.id.home_view_pager_fragment_home))
    }

    private fun showContent() {
        requireView().findViewById<View>(R.id.spinner_tabs_fragment_home).visibility = View.INVISIBLE
    }

    companion object {

        const val NO_PAGE = 0

    }

    /**
     * Pager index of the NEAR_ME tab, set by the homeTabs observer.
     */
    private var currentPage = -1
    /**
     * In-memory copy of the refresh-on-select preference, loaded in onActivityCreated.
     */
    private var shouldRefreshOnSelect = false

    inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            // one-time location refresh, the flag is then cleared in the preferences
            if (position == currentPage && shouldRefreshOnSelect) {
                CoroutineScope(DispatchersHolder.dispatcher).launch {
                    LocationUpdateCoroutine(mHomeViewModel, this@HomeFragment)()
                }
                shouldRefreshOnSelect = false
                preferencesHelper.putBoolean(preferencesHelper.refreshOnSelectKey, false)
            }

            // Every page change saves the name of the tab now shown.
            val tabName =
                mHomeViewModel.getTabName(requireView().findViewById<CustomHomeViewPager>(R.id.home_view_pager_fragment_home).currentItem)
            preferencesHelper.setLastSelectedTab(tabName)
        }
    }
}
