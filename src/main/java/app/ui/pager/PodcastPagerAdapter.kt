/*
 * Creates one fragment per PlayerPodcastTab, choosing its class from the tab's type code and
 * falling back to NavigationListFragment. The info tab receives the podcast info; every other type
 * receives the tab's item list.
 */
package app.ui.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.player.fragments.DefaultLayoutListFragment
import app.player.fragments.NavigationListFragment
import app.player.fragments.NavigationListTabFragment
import app.player.fragments.PodcastInfoTabFragment
import app.schedule.PlayerPodcastTab

// Behavior 1: only the current fragment is resumed
class PodcastPagerAdapter(fragmentManager: FragmentManager, val items: List<PlayerPodcastTab>) :
    FragmentStatePagerAdapter(fragmentManager, 1) {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Fragment {
        val item = items[position]
        val fragment = when(item.type) {
            0 -> DefaultLayoutListFragment()
            1 -> NavigationListTabFragment()
            2 -> PodcastInfoTabFragment()
            else -> NavigationListFragment()
        }
        if(fragment is PodcastInfoTabFragment) {
            fragment.podcast = item.info
            // The info is stored in every case but shown at once only when the view already exists
            // and the info is not null; a null info is stored and never shown here.
            if (item.info != null && fragment.viewCreated) {
                fragment.showPodcastInfo(item.info!!)
            }
        } else {
            fragment.setItems(item.items)
        }
        return fragment
    }
}
