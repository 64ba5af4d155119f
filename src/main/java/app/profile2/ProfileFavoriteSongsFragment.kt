package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.alarm2.LiveDataObserver
import com.garlano.mytunerlib.MyTunerApp
import util.StringJoinUtil

class ProfileFavoriteSongsFragment: app.profile2.FavoritesListFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        profileViewModel.songs
            .observe(viewLifecycleOwner, LiveDataObserver(this, 26))

        // The intent is ignored, so every delivery reloads the song favorites.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                this@ProfileFavoriteSongsFragment.profileViewModel.loadSongFavorites()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Song favorites reload on every resume, so changes made while the fragment was paused
        // appear on return.
        profileViewModel.loadSongFavorites()

        StringJoinUtil.join(MyTunerApp.instance, "FAVORITE_SONGS")
    }

    companion object {
    }
}
