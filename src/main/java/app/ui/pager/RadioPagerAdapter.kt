/*
 * Creates one fragment per PlayerRadioTab from type codes 0 to 4, with NavigationListFragment for
 * any other code. The info and programming tabs receive details or programs. Every other type
 * receives the tab's item list.
 */
package app.ui.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.player.fragments.LeftNavigationTabFragment
import app.player.fragments.NavigationItemListFragment
import app.player.fragments.NavigationListFragment
import app.player.fragments.PlayerTabFragment
import app.player.fragments.RadioInfoTabFragment
import app.player.fragments.RadioProgrammingTabFragment
import app.schedule.PlayerRadioTab
import java.util.ArrayList

// Behavior 1: only the current fragment is resumed
class RadioPagerAdapter(fragmentManager: FragmentManager, val mItems: ArrayList<PlayerRadioTab>) :
    FragmentStatePagerAdapter(fragmentManager, 1) {

    override fun getCount(): Int {
        return mItems.size
    }

    override fun getItem(position: Int): Fragment {
        val item = mItems[position]
        val fragment = when(item.type) {
            0 -> NavigationItemListFragment()
            1 -> LeftNavigationTabFragment()
            2 -> RadioProgrammingTabFragment()
            3 -> PlayerTabFragment()
            4 -> RadioInfoTabFragment()
            else -> NavigationListFragment()
        }

        // Fragments that are not ready yet keep the data
        // so they can show it once they are.
        if(fragment is RadioInfoTabFragment) {
            // Null details leave the fragment with no data and no update.
            item.details?.let {
                fragment.radioDetails = it
                if (fragment.isViewCreated) {
                    fragment.updateView(it)
                }
            }
        } else if(fragment is RadioProgrammingTabFragment) {
            // Null programs skip both paths, so the fragment gets neither the list nor the
            // playable id.
            item.programs?.let {
                // The playable id travels with the program list, whether the rows are built now or
                // stored for later.
                val programId = item.playableId
                // When a view model exists, rows are built at once; otherwise the fragment's two
                // fields hold the data.
                if (fragment.viewModel != null)
                    fragment.requireViewModel().createRowRenders(it, programId, fragment)
                else {
                    fragment.radioProgramList = it
                    fragment.programId = programId
                }
            }
        } else {
            fragment.setItems(item.items)
        }

        return fragment
    }
}
