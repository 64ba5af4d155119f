package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.alarm2.CallbackDispatcher
import app.alarm2.LiveDataObserver
import app.util.StringJoinUtil
import com.garlano.mytunerlib.MyTunerApp

class FavoriteStationsFragment : FavoritesListFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mProfilePageViewModel.navigationItems
            .e(this, CallbackDispatcher(this, 28))

        mProfilePageViewModel.messageEvent
            .e(this, LiveDataObserver(this, 25))

        // Created here so it exists before onStart registers it. Each favorite-changed broadcast
        // reloads radio favorites.
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                mProfilePageViewModel.loadRadioFavorites()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Favorites also reload on every resume, not only on broadcasts.
        mProfilePageViewModel.loadRadioFavorites()
        StringJoinUtil.logScreen(MyTunerApp.instance, "FAVORITE_STATIONS")
    }

    companion object {
        const val initialCount = 0
    }
}
