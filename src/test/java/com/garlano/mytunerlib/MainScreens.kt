package com.garlano.mytunerlib

import android.media.session.MediaController
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.PlaybackInfoBuilder

/** What the tests of the screens reached from the main screen share: the screen shown, its lists, and the player's volume link. */

fun MainActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.main_container_frame)

fun MainActivity.openTab(item: Int) {
    findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = item
}

/** The list [id] of the screen shown, once that is a [T] with [count] rows, laid out tall enough for each row to have its holder. */
inline fun <reified T> MainActivity.shownList(id: Int, count: Int = 1): RecyclerView {
    waitFor { screen() is T && (screen()!!.view?.findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0) >= count }
    return screen()!!.requireView().findViewById<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 480, 2000) }
}

/** The platform's volume info of the media controller, which Robolectric leaves out and the player panel reads on each pick. */
fun MainActivity.linkPlayerVolume() {
    waitFor { mMediaBrowserConnection.controller != null }
    shadowOf(mMediaBrowserConnection.controller!!.mediaController as MediaController)
        .setPlaybackInfo(PlaybackInfoBuilder.newBuilder().setMaxVolume(15).setCurrentVolume(7).build())
}
