/*
 * Shows the user's favorite playlists from the shared profile view model. The playlists live data
 * is rendered through showFavorites. PlaylistFavoritesLoadAction runs on the IO dispatcher on
 * every resume and whenever the stored broadcast receiver gets any intent.
 */
package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.profile.PlaylistFavoritesLoadAction

class ProfileFavoritePlaylistsFragment: app.profile2.FavoritesListFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        mProfilePageViewModel.playlists
            .observe(viewLifecycleOwner, Observer { showFavorites(it) })

        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // The scope is a fresh one, not tied to this fragment, so the load is not
                // cancelled when the fragment goes away.
                CoroutineScope(Dispatchers.IO).launch { PlaylistFavoritesLoadAction(this@ProfileFavoritePlaylistsFragment.mProfilePageViewModel) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        CoroutineScope(Dispatchers.IO).launch { PlaylistFavoritesLoadAction(mProfilePageViewModel) }
    }

    companion object {
    }
}
