/*
 * Maps each PlayerBurstTab to a page by its type code: 0 and 2 show item lists, 1 shows keywords,
 * and any other code gets a bare NavigationListFragment. For codes 0 to 2, a fragment already
 * registered in the FragmentManager under a fixed tag is reused; otherwise a new one is created.
 * The tab's data is then pushed into whichever instance was chosen.
 */
package app.ui.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.player.fragments.EmptyLayoutListFragment
import app.player.fragments.NavigationListFragment
import app.player.fragments.PlayerBurstKeywordFragment
import app.player.fragments.SecondLayoutListFragment
import app.schedule.PlayerBurstTab

// Behavior 1: only the current fragment is resumed
class BurstPagerAdapter(val fragmentManager: FragmentManager, val items: List<PlayerBurstTab>) :
    FragmentStatePagerAdapter(fragmentManager, 1) {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Fragment {
        val item = items[position]
        return when(item.type) {
            // as? yields null both when the tag is absent and when the tagged fragment is another
            // class, and either case falls through to a new instance.
            0 -> (fragmentManager.findFragmentByTag("MY_TUNER_PLAYER_BURST_PLAYLIST_FRAGMENT") as? EmptyLayoutListFragment
                    ?: run { EmptyLayoutListFragment() }).apply {
                        // Null items or keys leave the fragment's current data as it was.
                        item.items?.let {
                            setItems(it)
                        }
                    }
            1 -> (fragmentManager.findFragmentByTag("MY_TUNER_PLAYER_BURST_KEYWORDS_FRAGMENT") as? PlayerBurstKeywordFragment
                    ?: run { PlayerBurstKeywordFragment() }).apply {
                        item.keys?.let {
                            setKeywords(it)
                        }
                    }
            2 -> (fragmentManager.findFragmentByTag("MY_TUNER_PLAYER_BURST_SUGGESTED_FRAGMENT") as? SecondLayoutListFragment
                    ?: run { SecondLayoutListFragment() }).apply {
                        item.items?.let {
                            setItems(it)
                        }
                    }
            else -> NavigationListFragment()
        }
    }
}
