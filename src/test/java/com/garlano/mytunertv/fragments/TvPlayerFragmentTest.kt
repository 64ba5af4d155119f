/*
 * Plays a station through the player media service and checks it from outside the screens. The
 * test hands each screen's media controller to TvScreens.passCommandsToThePlayerService, clicks a
 * station card, and watches playback through its own MediaControllerCompat built on
 * TvScreens.playerService's session token. The player screen is the activity the click starts: the
 * test builds it from the browse activity's shadow and finds TvPlayerFragment in
 * R.id.tv_player_fragment. The second test follows the favourite action in the fragment's first
 * PlaybackControlsRow while the player activity is stopped and started again.
 */
package com.garlano.mytunertv.fragments

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.PlaybackControlsRow
import com.garlano.mytunertv.R
import com.garlano.mytunertv.TvTestRunner
import com.garlano.mytunertv.TvScreens
import com.garlano.mytunertv.activities.TvPlayerActivity
import com.garlano.mytunertv.models.TvBaseNavItem
import com.garlano.mytunertv.services.TvPlayerMediaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/**
 * A station card on the browse screen: the player service plays its stream and the player screen
 * opens. Paused and played again on that screen, the station plays on after the user goes back
 * to browse: play starts the service, which the system then keeps once its screens unbind.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "television")
class TvPlayerFragmentTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
    }

    @Test
    fun stationCardPlaysAndPlaysOnAfterThePlayerScreen() {
        val (activity, host) = TvScreens.launch()
        val browse = TvScreens.browse(host)
        val app = activity.application
        // The browse activity's controller is handed over before the card is clicked. The player
        // activity's controller is handed over again below, once that activity connects.
        TvScreens.passCommandsToThePlayerService(activity.mediaBrowserConnection.mediaController!!)
        // Finds the row by the index of its title among the row keys. If that title is missing,
        // indexOf gives -1 and get fails.
        val stations = browse.adapter.get(TvScreens.rows(browse.adapter).keys.indexOf("Top stations")) as ListRow
        val station = (0 until stations.adapter.size()).map { stations.adapter.get(it) as TvBaseNavItem }.first { it.title == "LA Pop Hits" }
        browse.onItemViewClickedListener.onItemClicked(null, station, null, stations)

        // This controller is separate from the screens' controllers, so the playback state it
        // reports doesn't depend on either screen still being alive.
        val service = MediaControllerCompat(app, TvScreens.playerService.sessionToken!!)
        TvScreens.waitFor { service.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.playbackState?.state)

        val player = Robolectric.buildActivity(TvPlayerActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val fragment = player.get().supportFragmentManager.findFragmentById(R.id.tv_player_fragment) as TvPlayerFragment
        TvScreens.print("player", fragment)
        // The station title is read from leanback's details description view in the fragment's
        // layout.
        val title = fragment.requireView().findViewById<TextView>(androidx.leanback.R.id.lb_details_description_title)
        assertEquals("LA Pop Hits", title.text.toString())

        // the player screen's play/pause button: pause, then play again
        TvScreens.waitFor { player.get().mediaBrowserConnection.mediaController != null }
        TvScreens.passCommandsToThePlayerService(player.get().mediaBrowserConnection.mediaController!!)
        // Finds views by content description. single() fails unless exactly one view carries the
        // label, so after the pause the same button must read "Play".
        val button = { label: String -> ArrayList<View>().also { fragment.requireView().findViewsWithText(it, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single() }
        button("Pause").performClick()
        TvScreens.waitFor { service.playbackState?.state == PlaybackStateCompat.STATE_PAUSED }
        // Empties the started-service queue, so the check below sees only the services that the
        // second play starts.
        while (shadowOf(app).nextStartedService != null) continue
        button("Play").performClick()
        TvScreens.waitFor { service.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.playbackState?.state)

        // the system keeps a started service once its screens unbind, if the manifest declares the service the intent names
        val started = generateSequence { shadowOf(app).nextStartedService }
            .mapNotNull { app.packageManager.resolveService(it, 0)?.serviceInfo?.name }.toList()
        assertTrue(started.toString(), TvPlayerMediaService::class.java.name in started)
        player.pause().stop().destroy()
        // The one-second sleep gives background threads time to act on the unbinding. Idling the
        // main looper then runs whatever they posted, before the checks that the browse fragment
        // is current and playback continues.
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        assertTrue(TvScreens.current(host) is TvMediaBrowserFragment)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.playbackState?.state)
    }

    @Test
    fun favouriteStarAfterLeavingThePlayerAndComingBack() {
        val (activity, host) = TvScreens.launch()
        val browse = TvScreens.browse(host)
        val stations = browse.adapter.get(TvScreens.rows(browse.adapter).keys.indexOf("Top stations")) as ListRow
        val station = (0 until stations.adapter.size()).map { stations.adapter.get(it) as TvBaseNavItem }.first { it.title == "LA Pop Hits" }
        browse.onItemViewClickedListener.onItemClicked(null, station, null, stations)
        val player = Robolectric.buildActivity(TvPlayerActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val fragment = player.get().supportFragmentManager.findFragmentById(R.id.tv_player_fragment) as TvPlayerFragment
        // The fragment's first adapter item is taken as the controls row.
        val controls = fragment.adapter.get(0) as PlaybackControlsRow
        // Looked up again on every call, because the action shown can change. It returns null when
        // the row holds no FavoriteAction, or more than one.
        val star = { (0 until controls.primaryActionsAdapter.size()).map { controls.primaryActionsAdapter.get(it) }
            .filterIsInstance<TvPlayerFragment.FavoriteAction>().singleOrNull() }
        // Depth-first list of a view followed by all of its descendants.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        // Matches the ImageView whose drawable is the very same object as the star's icon, then
        // takes the leanback button from that view's parent. It gives null until the star is both
        // present and drawn.
        val starButton = { views(fragment.requireView()).firstOrNull { star() != null && (it as? ImageView)?.drawable === star()!!.icon }
            ?.let { (it.parent as View).findViewById<View>(androidx.leanback.R.id.button) } }
        // the user goes to the home screen and back to the player, then taps the star; and again, to take the favourite off
        player.pause().stop().start().resume()
        // Waits until the star button can be found, then clicks it. Both taps use this, because
        // the button is looked up anew each time.
        val tap = { TvScreens.waitFor { starButton() != null }; starButton()!!.performClick() }
        tap()
        // The first tap must turn the star's index to SOLID, and the second tap turns it back to
        // OUTLINE.
        TvScreens.waitFor { star()!!.index == TvPlayerFragment.FavoriteAction.SOLID }
        assertEquals(TvPlayerFragment.FavoriteAction.SOLID, star()!!.index)
        tap()
        TvScreens.waitFor { star()!!.index == TvPlayerFragment.FavoriteAction.OUTLINE }
        assertEquals(TvPlayerFragment.FavoriteAction.OUTLINE, star()!!.index)
    }
}
