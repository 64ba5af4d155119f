/*
 * Shows the user's favorite songs from the shared profile view model and renders every songs
 * update through showFavorites. It asks the view model to reload on each resume and whenever its
 * broadcast receiver fires.
 */
package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.garlano.mytunerlib.MyTunerApp

class ProfileFavoriteSongsFragment: app.profile2.FavoritesListFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mProfilePageViewModel.songs
            .observe(viewLifecycleOwner, Observer { showFavorites(it) })

        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                this@ProfileFavoriteSongsFragment.mProfilePageViewModel.loadSongFavorites()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mProfilePageViewModel.loadSongFavorites()

        // Each resume also logs the screen as "FAVORITE_SONGS".
        MyTunerApp.logScreen("FAVORITE_SONGS")
    }

    companion object {
    }
}
