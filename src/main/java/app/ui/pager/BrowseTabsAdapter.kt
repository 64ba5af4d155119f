/*
 * Supplies one home-tab fragment per Tab for a view pager, taking the page count and titles from a
 * nullable tab list. getItem picks the fragment class from the tab key, falling back to
 * BaseHomeTabFragment. It then copies the key and the tab's items into the fragment and keeps a
 * weak reference to it by position. For the two keys that share one fragment class, a playlist
 * entry with id -11 is put at the front unless the first item already has that id.
 */
package app.ui.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.hometab.NorviNiaHomeTabFragment
import app.hometab.BaseHomeTabFragment
import app.hometab.FavoritesHomeTabFragment
import app.hometab.NearMeFragment
import app.hometab.RecentsFragment
import app.hometab.RecommendedFragment
import app.schedule.Tab
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.norvinia.library.models.PlaylistInfo
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

// Behavior 1: only the current fragment is resumed
class BrowseTabsAdapter(fragmentManager: FragmentManager, val items: List<Tab>?) :
    FragmentStatePagerAdapter(fragmentManager, 1) {

    private val titles = ArrayList<String>()
    private val keys = ArrayList<String>()
    /**
     * Weak references leave fragment lifetime to the FragmentManager, so an entry may read null
     * after its fragment is gone. Each getItem call overwrites the entry for that position.
     */
    private val fragmentRefs = HashMap<Int, WeakReference<BaseHomeTabFragment>>()

    /**
     * A null tab list gives an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        items?.let {
            return it[position].name
        }
        return ""
    }

    override fun getCount() = items?.size ?: 0

    override fun getItem(position: Int): Fragment {
        items?.let {
            val tab = items[position]
            val tag = tab.key
            val fragment = when(tag) {
                "NEAR_ME" -> NearMeFragment()
                "NORVINIA_150" -> NorviNiaHomeTabFragment()
                "NORVINIA_151" -> NorviNiaHomeTabFragment()
                "RECOMMENDED" -> RecommendedFragment()
                "FAVORITES" -> FavoritesHomeTabFragment()
                "RECENTS" -> RecentsFragment()
                else -> BaseHomeTabFragment()
            }
            fragmentRefs[position] = WeakReference(fragment)
            fragment.tabId = tag
            // The list is replaced rather than appended to, so it always matches the tab's items;
            // null items give an empty list.
            fragment.items.clear()
            fragment.items.addAll(tab.items ?: emptyList())

            if(tag == "NORVINIA_150" || tag == "NORVINIA_151") {
                // add new item: For You
                if(!fragment.items.isEmpty()) {
                    val item = fragment.items[0]
                    // Example: if the first item is already the id -11 playlist, nothing is added;
                    // if it is any other item or type, a new entry is inserted at index 0 and the
                    // rest shift back by one.
                    if((item as? MyBurstPlaylist)?.id != -11L) {
                        val playlist = PlaylistInfo("", -11, "For You", "", "", "", "")
                        fragment.items.add(0, MyBurstPlaylist(playlist))
                    }
                }
            }

            return fragment
        }
        return BaseHomeTabFragment().also {
            fragmentRefs[position] = WeakReference(it)
            it.tabId = keys[position]
            it.items.clear()
        }
    }
}
