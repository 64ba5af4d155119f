package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.alarm2.CallbackDispatcher
import app.profile.PlaylistFavoritesLoadAction

class ProfileFavoritePlaylistsFragment: app.profile2.FavoritesListFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        profileViewModel.playlists
            .observe(viewLifecycleOwner, CallbackDispatcher(this, 29))

        // The intent is ignored, so any broadcast delivered to this receiver triggers the same
        // reload.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                this@ProfileFavoritePlaylistsFragment.profileViewModel.loadSongFavorites()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The playlist favorites load is launched on every resume, so the list refreshes each time
        // the fragment returns to the foreground.
        j6.a_2.I(
                ie.e_2.d(e8.k_2.b()),
                null,
                PlaylistFavoritesLoadAction(profileViewModel, null),
                3
        )
    }

    companion object {
    }
}
