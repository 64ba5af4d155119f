/*
 * Shows navigation items in a vertical list on a white background, ordered so that songs with
 * later start dates come first. Items that arrive before the view exists are left to the base
 * class, which keeps them in pendingItems. onViewCreated moves them into the adapter it builds.
 * After that, setItems replaces the adapter's contents directly. Layout mode is 0.
 */
package app.player.fragments

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.StationListAdapter
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem

class NavigationItemListFragment : NavigationListFragment() {

    private lateinit var mAdapter: StationListAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.setBackground(resources.getDrawable(R.color.white))

        // The shared list layout has a progress bar, title and dividers that this plain list does
        // not use, so they are hidden.
        requireView().findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).visibility = View.GONE
        requireView().findViewById<View>(R.id.generic_list_top_divider2).visibility = View.GONE
        requireView().findViewById<View>(R.id.generic_list_top_divider).visibility = View.GONE

        // The adapter gets whatever listener the base class holds at this point.
        mAdapter = StationListAdapter(mNavigationItemListener, this)


        // Items buffered before the view existed are sorted into the new adapter. The buffer is
        // then emptied so they are not applied again.
        if (!pendingItems.isEmpty()) {
            mAdapter.replaceItems(pendingItems.sortedWith(NavigationItemComparator()))
            pendingItems.clear()
        }

        val layoutManager = LinearLayoutManager(context)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical)
        recyclerView.apply {
            this.layoutManager = layoutManager
            adapter = this@NavigationItemListFragment.mAdapter
        }

    }

    // Once the view exists, items go to this fragment's own adapter, sorted as in onViewCreated;
    // before, the base buffers them.
    override fun setItems(list: List<NavigationItem>?) {
        if (list != null && ::mAdapter.isInitialized) {
            mAdapter.replaceItems(list.sortedWith(NavigationItemComparator()))
        } else {
            super.setItems(list)
        }
    }

    override val layoutMode: Int
        get() = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Orders songs by start date, most recent first
    private class NavigationItemComparator : Comparator<NavigationItem> {
        override fun compare(lhs: NavigationItem, rhs: NavigationItem): Int {
            val lhsDate = if (lhs is Song) lhs.startDate else null
            val rhsDate = if (rhs is Song) rhs.startDate else null

            // The arguments are swapped so later dates sort first. compareValues ranks null
            // lowest, so non-Song items and songs with no start date sort after dated songs.
            return compareValues(rhsDate, lhsDate)
        }
    }

}
