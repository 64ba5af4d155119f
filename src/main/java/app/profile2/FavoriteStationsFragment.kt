/*
 * Fills the shared favourites list with favourite radio stations. It reloads them on resume and on
 * favorite-changed broadcasts, and shows any message events from the view model as short toasts.
 */
package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import app.util2.ToastRunnable
import com.garlano.mytunerlib.MyTunerApp

class FavoriteStationsFragment : FavoritesListFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mProfilePageViewModel.navigationItems
            .observe(this, Observer {
                Log.e("FAVORITES", it.size.toString())
                showFavorites(it)
            })

        mProfilePageViewModel.messageEvent
            .observe(this, Observer { event ->
                event.take()?.let { Handler(Looper.getMainLooper()).post(ToastRunnable(requireContext(), it, Toast.LENGTH_SHORT)) }
            })

        // Assigned before onStart, which registers it in the base class; each broadcast triggers a
        // fresh station reload.
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                mProfilePageViewModel.loadRadioFavorites()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the list current after changes made on other screens
        // while this one was paused.
        mProfilePageViewModel.loadRadioFavorites()
        MyTunerApp.logScreen("FAVORITE_STATIONS")
    }

    companion object {
        const val initialCount = 0
    }
}
