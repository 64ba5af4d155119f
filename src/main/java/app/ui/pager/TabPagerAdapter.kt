/*
 * Pages over fragments registered in advance. addTab appends a fragment and its title as a pair,
 * so the two lists stay the same length and each position indexes both for getItem and
 * getPageTitle.
 */
package app.ui.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.ArrayList

// Behavior 1: only the current fragment is resumed
class TabPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, 1) {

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
