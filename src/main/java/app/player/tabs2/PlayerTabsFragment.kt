/*
 * Shows a dialog with a ViewPager and a linked TabLayout whose tabs carry icon views for radio,
 * podcast or burst pages. onViewCreated installs an empty radio adapter and links the tab strip to
 * the pager, and onActivityCreated gets the view model and registers observers on its live data.
 * The public add methods keep per-kind lists. Once a list reaches its size threshold, each call
 * sorts the non-null entries by type, swaps in a new pager adapter and attaches an icon view to
 * each tab. TabSelectionListener then switches icon tints between a highlight colour and grey as
 * the selection moves.
 */
package app.player.tabs2

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.base.BaseDialogFragment
import app.coroutines.PlayerManager
import app.player.tabs.PlayerTabsViewModel
import app.schedule.PlayerBurstTab
import app.schedule.PlayerPodcastTab
import app.schedule.PlayerRadioTab
import app.ui.pager.BurstPagerAdapter
import app.ui.pager.PodcastPagerAdapter
import app.ui.pager.RadioPagerAdapter
import com.garlano.itunerpro.R
import com.google.android.material.tabs.TabLayout
import java.util.Comparator
import javax.inject.Inject

class PlayerTabsFragment : BaseDialogFragment() {

    companion object {
        @JvmField
        val defaultTab: Int = 0
    }

    /**
     * Must be injected before onActivityCreated runs, or reading this lateinit property there
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var mPlayerTabsViewModel: PlayerTabsViewModel

    /**
     * Starts as an adapter over an empty list in onViewCreated; addRadioTab replaces it with a new
     * instance on each rebuild instead of updating it.
     */
    lateinit var mRadioTabAdapter: RadioPagerAdapter

    lateinit var mPodcastTabAdapter: PodcastPagerAdapter

    lateinit var mBurstTabAdapter: BurstPagerAdapter

    @JvmField
    var playableId: Long = 0L

    /**
     * These getters look the view up again on every access through requireView(), which throws
     * IllegalStateException when no view exists, so the add methods can only run between
     * onCreateView and onDestroyView.
     */
    private val player_details_view_pager get() = requireView().findViewById<ViewPager>(R.id.player_details_view_pager)
    private val player_details_tab_layout get() = requireView().findViewById<TabLayout>(R.id.player_details_tab_layout)
    private val player_details_no_info_tv get() = requireView().findViewById<TextView>(R.id.player_details_no_info_tv)
    /**
     * Non-null tabs are stored at most once (equality via contains), while every null passed in is
     * appended, so the list can grow through nulls alone.
     */
    @JvmField
    val radioTabs = arrayListOf<PlayerRadioTab?>()
    @JvmField
    val podcastTabs = arrayListOf<PlayerPodcastTab?>()
    @JvmField
    val burstTabs = arrayListOf<PlayerBurstTab?>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sliding_player_detail_tabs, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Child fragment managers are used so that the pager's page fragments are owned by this
        // fragment and share its lifecycle.
        mRadioTabAdapter = RadioPagerAdapter(childFragmentManager, arrayListOf())
        mPodcastTabAdapter = PodcastPagerAdapter(childFragmentManager, arrayListOf())
        mBurstTabAdapter = BurstPagerAdapter(childFragmentManager, arrayListOf())
        var viewPager = player_details_view_pager
        viewPager.adapter = mRadioTabAdapter
        var tabLayout = player_details_tab_layout
        // setupWithViewPager creates one tab per adapter page and, by default, rebuilds the tabs
        // whenever the pager's adapter is replaced. The add methods depend on this when they call
        // getTabAt(index) right after swapping adapters.
        tabLayout.setupWithViewPager(player_details_view_pager)

        // Added alongside the listener that setupWithViewPager installs; its super calls also move
        // the pager to the chosen tab.
        tabLayout.addOnTabSelectedListener(
            TabSelectionListener(
                player_details_view_pager
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inner so that it can read the fragment's resources for the tint colours.
     */
    inner class TabSelectionListener(viewPager: ViewPager) :
        TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
        override fun onTabSelected(tab: TabLayout.Tab) {
            super.onTabSelected(tab)
            val color = resources.getColor(R.color.preferences_text_color)
            // BlendModeColorFilter only exists from API 29 (Q), so older devices get the
            // equivalent PorterDuff SRC_IN tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Tabs without a custom view, or whose view lacks the icon, are skipped through
                // the safe calls instead of failing.
                tab.customView?.findViewById<ImageView>(R.id.icon)
                    ?.setColorFilter(BlendModeColorFilter(color, BlendMode.SRC_IN))
            } else {
                tab.customView?.findViewById<ImageView>(R.id.icon)
                    ?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }

        /**
         * The unselected state uses the grey colour, reversing the highlight that onTabSelected
         * applied.
         */
        override fun onTabUnselected(tab: TabLayout.Tab) {
            super.onTabUnselected(tab)
            val color = resources.getColor(R.color.text_grey)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tab.customView?.findViewById<ImageView>(R.id.icon)
                    ?.setColorFilter(BlendModeColorFilter(color, BlendMode.SRC_IN))
            } else {
                tab.customView?.findViewById<ImageView>(R.id.icon)
                    ?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    //region Radio
    fun addRadioTab(tab: PlayerRadioTab?) {
        // null entries count toward the size check but are filtered out before display
        if (tab == null || !radioTabs.contains(tab)) {
            radioTabs.add(tab)
        }
        // The first four entries are only collected. The fifth call and every later one rebuild
        // the whole pager, because the size never drops. Sending the same non-null tab five times
        // counts once, so no rebuild happens.
        if (radioTabs.size >= 5) {
            val listTabs =
                radioTabs.filterNotNull().sortedWith(RadioTabComparator())
            // All entries can be null: five calls with null give an empty sorted list, so the
            // pager is hidden and the no-info text is shown. The podcast and burst paths have no
            // such branch.
            if (listTabs.isEmpty()) {
                player_details_view_pager.visibility =
                    View.INVISIBLE
                player_details_no_info_tv.visibility =
                    View.VISIBLE
            } else {
                player_details_view_pager.visibility =
                    View.VISIBLE
                player_details_no_info_tv.visibility =
                    View.INVISIBLE
            }
            // The sorted list is copied into a fresh ArrayList, so the adapter holds its own list,
            // separate from radioTabs.
            mRadioTabAdapter = RadioPagerAdapter(childFragmentManager, ArrayList(listTabs))
            var viewPager =
                player_details_view_pager
            // Assigning the adapter makes the linked TabLayout recreate its tabs, so tab index i
            // now matches sorted entry i.
            viewPager.adapter = mRadioTabAdapter

            // Each tab gets a freshly inflated icon view, created without a parent because
            // setCustomView attaches it.
            listTabs.forEachIndexed { index, playerRadioTab ->
                val tabIconView =
                    layoutInflater.inflate(R.layout.fragment_sliding_player_tab_view, null)
                var tab: TabLayout.Tab? = null
                // A type outside 0..4 leaves that tab with no custom view, so neither this method
                // nor the selection listener gives it an icon or tint.
                when (playerRadioTab.type) {
                    0 -> {
                        tab =
                            player_details_tab_layout
                                .getTabAt(index)
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_tab2))
                        tab?.setCustomView(tabIconView)
                    }
                    1 -> {
                        tab =
                            player_details_tab_layout
                                .getTabAt(index)
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_tab1))
                        tab?.setCustomView(tabIconView)
                    }
                    2 -> {
                        tab =
                            player_details_tab_layout
                                .getTabAt(index)
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_tab3))
                        tab?.setCustomView(tabIconView)
                    }
                    3 -> {
                        tab =
                            player_details_tab_layout
                                .getTabAt(index)
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_tab4))
                        tab?.setCustomView(tabIconView)
                    }
                    4 -> {
                        tab =
                            player_details_tab_layout
                                .getTabAt(index)
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_tab5))
                        tab?.setCustomView(tabIconView)
                    }
                }
            }

            // The icon views are attached after the tabs were rebuilt, so a tint applied when the
            // rebuild selected a tab never reached them. Tab 0, the first page shown, is tinted
            // here as the selected one.
            val color = resources.getColor(R.color.preferences_text_color)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                player_details_tab_layout
                    .getTabAt(0)?.customView?.findViewById<ImageView>(R.id.icon)
                    ?.setColorFilter(BlendModeColorFilter(color, BlendMode.SRC_IN))
            } else {
                player_details_tab_layout
                    .getTabAt(0)?.customView?.findViewById<ImageView>(R.id.icon)
                    ?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * Sorts ascending by type, and compareValues puts a null type before any value. For example,
     * types 3, 0, 1 become 0, 1, 3. sortedWith is stable, so equal types keep their insertion
     * order.
     */
    class RadioTabComparator : Comparator<PlayerRadioTab> {
        override fun compare(
            p0: PlayerRadioTab?,
            p1: PlayerRadioTab?
        ): Int = compareValues(p0?.type, p1?.type)
    }
    //endregion

    //region Podcast
    fun addPodcastTab(tab: PlayerPodcastTab?) {
        // null entries count toward the size check but are filtered out before display
        if (tab == null || !podcastTabs.contains(tab)) {
            podcastTabs.add(tab)
        }
        // Podcasts rebuild from the third stored entry onward, as do bursts. If every entry is
        // null, the pager stays visible with an empty adapter.
        if (podcastTabs.size >= 3) {
            val listTabs =
                podcastTabs.filterNotNull().sortedWith(PodcastTabComparator())
            mPodcastTabAdapter = PodcastPagerAdapter(childFragmentManager, listTabs)
            var viewPager =
                player_details_view_pager
            viewPager.adapter = mPodcastTabAdapter
            listTabs.forEachIndexed { index, playerPodcastTab ->
                val tabIconView =
                    layoutInflater.inflate(R.layout.fragment_sliding_player_tab_view, null)
                var tab: TabLayout.Tab? = null
                // The tab is fetched before the type switch, so every tab gets the inflated view.
                // An unmatched type just keeps the layout's default icon.
                tab =
                    player_details_tab_layout
                        .getTabAt(index)
                when (playerPodcastTab.type) {
                    0 -> {
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_player_tab_podcast_episodes))
                    }
                    1 -> {
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_tab1))
                    }
                    2 -> {
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_tab5))
                    }
                }
                tab?.setCustomView(tabIconView)
                // Inside the loop, tab 0 is re-tinted after each tab is set up. Its icon view
                // exists from the first pass, so it ends up highlighted as in the other paths.
                val color = resources.getColor(R.color.preferences_text_color)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    player_details_tab_layout
                        .getTabAt(0)?.customView?.findViewById<ImageView>(R.id.icon)
                        ?.setColorFilter(BlendModeColorFilter(color, BlendMode.SRC_IN))
                } else {
                    player_details_tab_layout
                        .getTabAt(0)?.customView?.findViewById<ImageView>(R.id.icon)
                        ?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }
    }

    /**
     * Same ordering rule as RadioTabComparator: ascending type, with nulls first.
     */
    class PodcastTabComparator : Comparator<PlayerPodcastTab> {
        override fun compare(
            p0: PlayerPodcastTab?,
            p1: PlayerPodcastTab?
        ): Int = compareValues(p0?.type, p1?.type)
    }
    //endregion

    //region Burst
    fun addBurstTab(tab: PlayerBurstTab?) {
        // null entries count toward the size check but are filtered out before display
        if (tab == null || !burstTabs.contains(tab)) {
            burstTabs.add(tab)
        }
        // Three stored entries, counting nulls, trigger the first rebuild; each later call
        // rebuilds again.
        if (burstTabs.size >= 3) {
            val listTabs =
                burstTabs.filterNotNull().sortedWith(BurstTabComparator())
            mBurstTabAdapter = BurstPagerAdapter(childFragmentManager, listTabs)
            var viewPager =
                player_details_view_pager
            viewPager.adapter = mBurstTabAdapter

            listTabs.forEachIndexed { index, playerBurstTab ->
                val tabIconView =
                    layoutInflater.inflate(R.layout.fragment_sliding_player_tab_view, null)
                var tab: TabLayout.Tab? = null
                // Only types 0..2 get a custom view here. Any other type leaves its tab without an
                // icon view or tint.
                when (playerBurstTab.type) {
                    0 -> {
                        tab =
                            player_details_tab_layout
                                .getTabAt(index)
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_tab1))
                        tab?.setCustomView(tabIconView)
                    }
                    1 -> {
                        tab =
                            player_details_tab_layout
                                .getTabAt(index)
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_tab2))
                        tab?.setCustomView(tabIconView)
                    }
                    2 -> {
                        tab =
                            player_details_tab_layout
                                .getTabAt(index)
                        tabIconView.findViewById<ImageView>(R.id.icon)
                            .setImageDrawable(resources.getDrawable(R.drawable.ic_tab3))
                        tab?.setCustomView(tabIconView)
                    }
                }
            }
            // The tint is applied once after the loop, for the same reason as in addRadioTab.
            val color = resources.getColor(R.color.preferences_text_color)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                player_details_tab_layout
                    .getTabAt(0)?.customView?.findViewById<ImageView>(R.id.icon)
                    ?.setColorFilter(BlendModeColorFilter(color, BlendMode.SRC_IN))
            } else {
                player_details_tab_layout
                    .getTabAt(0)?.customView?.findViewById<ImageView>(R.id.icon)
                    ?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * Same ordering rule as the other two comparators: ascending type, with nulls first.
     */
    class BurstTabComparator : Comparator<PlayerBurstTab> {
        override fun compare(
            p0: PlayerBurstTab?,
            p1: PlayerBurstTab?
        ): Int = compareValues(p0?.type, p1?.type)
    }
    //endregion

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment and built by the injected factory. Every
        // observer below is tied to viewLifecycleOwner, so it stops receiving updates once the
        // view is destroyed. This keeps deliveries within the window where requireView() works.
        mPlayerTabsViewModel = ViewModelProvider(this, viewModelFactory)
            .get(PlayerTabsViewModel::class.java)
        // Podcast
        mPlayerTabsViewModel.podcasts.observe(
            viewLifecycleOwner,
            ResponseObserver(this, 0)
        )
        // Radio
        mPlayerTabsViewModel.radios.observe(
            viewLifecycleOwner,
            ResponseObserver(this, 1)
        )
        mPlayerTabsViewModel.songs.observe(
            viewLifecycleOwner,
            PlaybackObserver(this, 1)
        )
        mPlayerTabsViewModel.radioDetails.observe(
            viewLifecycleOwner,
            LoadObserver(this, 1)
        )
        mPlayerTabsViewModel.radioProgramList.observe(
            viewLifecycleOwner,
            ResponseObserver(this, 2)
        )
        // Podcast
        mPlayerTabsViewModel.podcast.observe(
            viewLifecycleOwner,
            PlaybackObserver(this, 2)
        )
        mPlayerTabsViewModel.relatedPodcasts.observe(
            viewLifecycleOwner,
            LoadObserver(this, 2)
        )
        mPlayerTabsViewModel.podcastEpisodes.observe(
            viewLifecycleOwner,
            ResponseObserver(this, 3)
        )
        // Burst
        mPlayerTabsViewModel.bursts.observe(
            viewLifecycleOwner,
            PlaybackObserver(this, 3)
        )
        mPlayerTabsViewModel.burstKeys.observe(
            viewLifecycleOwner,
            LoadObserver(this, 3)
        )
        // After this, the observer registration goes through PlayerManager.instance, which is
        // nullable. If it or its currentItem is null, the safe calls register nothing and no error
        // is raised.
        mPlayerTabsViewModel.burstPlaylists.observe(viewLifecycleOwner, PlaybackObserver(this, 0))
        // Now playing load state
        PlayerManager.instance?.currentItem?.observe(viewLifecycleOwner,
            LoadObserver(this, 0))
    }

}
