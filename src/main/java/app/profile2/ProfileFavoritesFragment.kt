/*
 * Hosts four favorites tabs (stations, podcasts, music and playlists) in a pager, with an edit
 * button that opens the favorites editor for the tab on screen. Each tab is first looked up by tag
 * in the child fragment manager and is created new only when none is found. The pager gets the
 * adapter before the tab layout is bound to it.
 */
package app.profile2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import android.content.Intent
import app.ui.pager.TabPagerAdapter
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.ui.activities.FavoritesEditActivity
import com.garlano.mytunerlib.ui.activities.tablet.TabletFavoritesEditActivity
import com.garlano.mytunerlib.ui.views.ProfileFavoritesViewPager
import com.google.android.material.tabs.TabLayout

class ProfileFavoritesFragment : BaseDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fragment restored under this tag is reused, so recreation does not leave two instances
        // of the same tab.
        val radiosFragment: Fragment = childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_FAVORITES_RADIOS_FRAGMENT")
                ?: FavoriteStationsFragment()
        val podcastsFragment: Fragment = childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_FAVORITES_PODCASTS_FRAGMENT")
                ?: FavoritePodcastsFragment()
        val songsFragment: Fragment = childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_FAVORITES_SONGS_FRAGMENT")
                ?: ProfileFavoriteSongsFragment()
        val playlistsFragment: Fragment = childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_FAVORITES_PLAYLIST_FRAGMENT")
                ?: ProfileFavoritePlaylistsFragment()

        // The order of the addTab calls fixes the pager positions that the edit button maps: 0
        // stations, 1 podcasts, 2 music, 3 playlists.
        with(TabPagerAdapter(childFragmentManager)) {
            addTab(radiosFragment, resources.getString(R.string.TRANS_DRAWER_ROW_STATIONS))
            addTab(podcastsFragment, resources.getString(R.string.TRANS_DRAWER_ROW_PODCASTS))
            addTab(songsFragment, resources.getString(R.string.TRANS_DRAWER_ROW_MUSIC))
            addTab(playlistsFragment, resources.getString(R.string.TRANS_PLAYLISTS))
            requireView().findViewById<ProfileFavoritesViewPager>(R.id.fragment_profile_favorites_view_pager).adapter = this
        }

        requireView().findViewById<Button>(R.id.fragment_profile_favorites_edit_button).setOnClickListener {
            // Tabs 0, 1 and 2 edit types 0, 1 and 2; tab 3 (playlists) edits type 5.
            val entityType = when (requireView().findViewById<ProfileFavoritesViewPager>(R.id.fragment_profile_favorites_view_pager).currentItem) {
                // Any other position yields -1, which is passed on unchanged.
                0 -> 0; 1 -> 1; 2 -> 2; 3 -> 5; else -> -1
            }
            // On a tablet the editor is TabletFavoritesEditActivity, otherwise
            // FavoritesEditActivity. Both get the type under "bundle_extra_type_key"; on the
            // playlists tab (position 3) that value is 5.
            val cls = if (resources.getBoolean(R.bool.is_tablet)) TabletFavoritesEditActivity::class.java else FavoritesEditActivity::class.java
            startActivity(Intent(context, cls).putExtra("bundle_extra_type_key", entityType))
        }
        // Bound after the adapter is set, so the tabs are built from the four pages added above.
        requireView().findViewById<TabLayout>(R.id.fragment_profile_favorites_tab_layout)
                .setupWithViewPager(requireView().findViewById<ProfileFavoritesViewPager>(R.id.fragment_profile_favorites_view_pager))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_favorites, container, false)
    }

    companion object {
    }
}
