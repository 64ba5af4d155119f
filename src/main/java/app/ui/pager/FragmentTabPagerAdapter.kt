/*
 * Pages over fragments built up front. addTab appends a fragment and its title together, which
 * keeps both lists index-aligned, so getCount, getPageTitle and getItem all read the same
 * position.
 */
package app.ui.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.ArrayList

// Behavior 1: only the current fragment is resumed
class FragmentTabPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, 1) {
    val mTabFragments = ArrayList<Fragment>()
    val titles = ArrayList<String>()

    fun addTab(fragment: Fragment, title: String) {
        mTabFragments.add(fragment)
        titles.add(title)
    }

    override fun getCount() = mTabFragments.size
    override fun getPageTitle(position: Int) = titles[position]
    override fun getItem(pos: Int) = mTabFragments[pos]
}
