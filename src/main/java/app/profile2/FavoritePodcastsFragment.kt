/*
 * Fills the shared favourites list with the user's favourite podcasts, reloading them on every
 * resume and whenever a favourite-changed broadcast arrives.
 */
package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.garlano.mytunerlib.MyTunerApp

class FavoritePodcastsFragment : FavoritesListFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each new podcast list from the view model replaces the shown one, including the
        // empty-state toggle.
        mProfilePageViewModel.podcasts.observe(this, Observer { showFavorites(it) })

        // Must be assigned here, because the base class's onStart registers it and
        // onActivityCreated runs earlier.
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                mProfilePageViewModel.loadPodcastFavorites()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mProfilePageViewModel.loadPodcastFavorites()
        MyTunerApp.logScreen("FAVORITE_PODCASTS")
    }

    companion object {
        const val initialCount = 0
    }
}
