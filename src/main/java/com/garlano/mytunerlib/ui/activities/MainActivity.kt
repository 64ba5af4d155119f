/*
 * Runs the main screen, whose sliding panel holds a PlayerFragment above the content, and connects
 * to a watch through a ChunkedMessageBuilder over XiaomiWearClient. Slide and state callbacks from
 * the panel layout toggle the fragment's controls, its drag view and the bottom navigation, and
 * several actions end by collapsing the panel. onCreate must run before onResume, because onResume
 * reads wearDataSource to wire the toolbar wear button and to subscribe to the watch's playing
 * state. onPause drops that subscription, and onDestroy disposes whatever is left and stops
 * XiaomiLiteWearService.
 */
package com.garlano.mytunerlib.ui.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import callbacks.WearEventListener
import callbacks.WearStateListener
import app.wear.XiaomiWearClient
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.ui.fragments.player.PlayerFragment
import com.garlano.mytunerlib.wear.xiaomi.XiaomiLiteWearService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import app.playback.model.ChunkedMessageBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class MainActivity : BaseMainActivity(), SlidingUpPanelLayout.PanelSlideListener, PlayerFragment.SlidingPanelActionListener {

    private lateinit var wearDataSource: ChunkedMessageBuilder
    private val viewCache = LinkedHashMap<Int, View>()
    /**
     * Holds the subscriptions added in onResume; onDestroy disposes of any still held.
     */
    private val disposables = CompositeDisposable()
    /**
     * Tracks only the current isPlaying subscription, so onPause can take it out of disposables
     * without touching subscriptions from wear button taps.
     */
    private var isPlayingDisposable: Disposable? = null

    /**
     * The mini player controls hide once the panel is at least half open: an offset of 0.6 makes
     * them INVISIBLE and 0.3 makes them visible again. INVISIBLE keeps their space in the layout.
     */
    override fun onPanelSlide(panel: View?, slideOffset: Float) {
        val mp_fragment = supportFragmentManager.findFragmentById(
                R.id.main_activity_include_media_player)
        if (mp_fragment is PlayerFragment) {
            if (slideOffset >= 0.5f) {
                mp_fragment.findViewCached<RelativeLayout>(R.id.sp_player_controls)?.visibility = View.INVISIBLE
            } else {
                mp_fragment.findViewCached<RelativeLayout>(R.id.sp_player_controls)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Like onFavoriteAdded and onFavoriteRemoved, this runs the base handling first and then
     * collapses the player panel.
     */
    override fun onAlarmClicked() {
        super.onAlarmClicked()
        onCloseRequested()
    }

    override fun onFavoriteAdded(id: Long) {
        super.onFavoriteAdded(id)
        onCloseRequested()
    }

    override fun onSeekTo(position: Long) {
        // With no controller or no transport controls, the seek is dropped without any notice.
        mMediaBrowserConnection.controller?.transportControls?.seekTo(position)
    }

    override fun playPlayable(playable: Playable) {
        // Touch is off from setupFlavor until something is set to play.
        findViewCached<SlidingUpPanelLayout>(R.id.sliding_layout_main_activity)?.setTouchEnabled(true)
        super.playPlayable(playable)
    }

    override fun onExpandRequested() {
        findViewCached<SlidingUpPanelLayout>(R.id.sliding_layout_main_activity)?.setPanelState(
                SlidingUpPanelLayout.PanelState.EXPANDED)
    }

    override fun onFavoriteRemoved(id: Long) {
        super.onFavoriteRemoved(id)
        onCloseRequested()
    }

    override fun onBackPressed() {
        val slidingPanel = findViewCached<SlidingUpPanelLayout>(R.id.sliding_layout_main_activity)
        // Back is consumed only to collapse an expanded panel; the collapsed, hidden and dragging
        // states fall through to the default handling.
        if (slidingPanel?.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            findViewCached<SlidingUpPanelLayout>(R.id.sliding_layout_main_activity)?.setPanelState(
                    SlidingUpPanelLayout.PanelState.COLLAPSED)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("WEAR", "onCreate")
        // Built from the application context rather than from the activity, and it has to exist
        // before onResume reads it.
        wearDataSource = ChunkedMessageBuilder(
                XiaomiWearClient(this.applicationContext))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once disposed, the composite also disposes anything added to it later, so callbacks from
        // earlier work stop here.
        disposables.dispose()
        // Stops the watch service that onWearConnected starts.
        stopService(Intent(this, XiaomiLiteWearService::class.java))
    }

    override fun onPause() {
        isPlayingDisposable?.let { disposables.remove(it) }
        // Clearing the field means a second pause, with no resume in between, removes nothing.
        isPlayingDisposable = null
        super.onPause()
    }

    /**
     * setOnClickListener replaces the listener set on an earlier resume, so one tap runs one play
     * action, but every tap adds another subscription to disposables. ignoreElement drops the
     * playing values and leaves a Completable, so the two listeners are passed positionally as its
     * error handler and completion handler.
     */
    override fun onResume() {
        super.onResume()

        // Setup Wear Button on Action Bar
        findViewCached<Toolbar>(R.id.toolbar_main_activity)!!.findViewById<ImageButton>(
                R.id.action_bar_wear_device).setOnClickListener {
            // The play action runs on the io scheduler and both callbacks arrive on the main
            // thread, so they may touch views. Adding to disposables lets clearing that
            // container drop a pending callback.
            wearDataSource.playbackController.sendPlayAction()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { error -> onWearPlayABErrorHandling(error) },
                    onComplete = { onWearPlayABActionDone() }
                )
                .addTo(disposables)
        }

        // Each resume adds one isPlaying subscription to disposables; onPause removes and disposes
        // it again.
        disposables.add(
                wearDataSource.playbackController.observeIsPlaying()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .ignoreElement()
                        .subscribeBy(WearStateListener(this), WearEventListener(this))
                        .also { isPlayingDisposable = it })
    }

    /**
     * The wear button's play action failed: nothing is started, the failure is logged.
     */
    private fun onWearPlayABErrorHandling(error: Throwable) {
        Log.e("WEAR", "play action failed", error)
    }

    /**
     * The wear button's play action reached the watch: the watch service starts.
     */
    private fun onWearPlayABActionDone() {
        onWearConnected(this)
    }

    /**
     * Collapsing rather than hiding keeps the mini player in view.
     */
    override fun onCloseRequested() {
        findViewCached<SlidingUpPanelLayout>(R.id.sliding_layout_main_activity)?.setPanelState(
                SlidingUpPanelLayout.PanelState.COLLAPSED)
    }

    /**
     * Missing ids are not cached and are searched again on each call. The cast is unchecked, so a
     * wrong T fails where the caller uses the view.
     */
    fun <T : View> findViewCached(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    override fun onPanelHidden() {
        // Restores the bottom navigation that onPanelExpanded sets to GONE; GONE frees its space
        // in the layout instead of only hiding it.
        findViewCached<BottomNavigationView>(R.id.bottom_navigation_view)!!.visibility = View.VISIBLE
    }

    override fun onPanelExpanded() {
        findViewCached<BottomNavigationView>(R.id.bottom_navigation_view)!!.visibility = View.GONE
    }

    override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?,
                   newState: SlidingUpPanelLayout.PanelState?) {
        // Without a PlayerFragment in that slot, no state change is acted on, and no analytics
        // events are sent.
        val mp_fragment = supportFragmentManager.findFragmentById(
                R.id.main_activity_include_media_player) as? PlayerFragment ?: return

        // Only an opening by drag is logged. In COLLAPSED to DRAGGING to EXPANDED, OPEN is logged
        // at the last step, while reaching EXPANDED from any state other than DRAGGING logs
        // nothing.
        if (previousState != SlidingUpPanelLayout.PanelState.EXPANDED && newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                MyTunerApp.instance.analyticsManager.logEvent(
                        "PLAYER_DETAIL",
                        "OPEN",
                        "DRAGGED",
                        0L)
            }
        } else if (previousState != SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            // A dragged close restores the controls' blurred background, clears mStateFlag, resets
            // the drag view and passes onPanelHidden on. For EXPANDED to DRAGGING to COLLAPSED,
            // all of this happens at the last step.
            if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                mp_fragment.findViewCached<RelativeLayout>(R.id.sp_player_controls)?.setBackgroundResource(
                        R.drawable.white_blurred_background)

                mp_fragment.mStateFlag = false
                mp_fragment.slidingPanelListener?.setSlidingDragView(null)
                mp_fragment.slidingPanelListener?.onPanelHidden()
                MyTunerApp.instance.analyticsManager.logEvent(
                        "PLAYER_DETAIL",
                        "CLOSE",
                        "DRAGGED",
                        0L)
            }
        }

        // Checked apart from the chain above, so as soon as a drag starts from COLLAPSED,
        // mStateFlag is set, the fragment's dragView becomes the area that drags the panel, and
        // onPanelExpanded is reported before the panel is open.
        if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
            mp_fragment.mStateFlag = true
            mp_fragment.slidingPanelListener?.setSlidingDragView(
                    mp_fragment.findViewCached<View>(R.id.dragView))
            mp_fragment.slidingPanelListener?.onPanelExpanded()
        }
    }

    override fun setSlidingDragView(viewById: View?) {
        findViewCached<SlidingUpPanelLayout>(R.id.sliding_layout_main_activity)?.setDragView(viewById)
    }

    override fun setupFlavor() {
        // Registering here routes the layout's slide offsets to onPanelSlide and its state changes
        // to onPanelStateChanged.
        findViewCached<SlidingUpPanelLayout>(R.id.sliding_layout_main_activity)?.addPanelSlideListener(this)

        findViewCached<ViewGroup>(R.id.sliding_layout_main_activity)?.getChildAt(1)?.setOnClickListener(
                null)

        findViewCached<SlidingUpPanelLayout>(R.id.sliding_layout_main_activity)?.setTouchEnabled(
                false)
    }

    companion object {
        const val initialValue = 0

        /**
         * Takes the activity as a parameter because it lives in the companion. The toast uses the
         * activity as context, and the service it starts is stopped again in onDestroy.
         */
        fun onWearConnected(activity: MainActivity) {
            Toast.makeText(activity, R.string.TRANS_WEAR_CONNECTION_SUCCESS, Toast.LENGTH_SHORT).show()
            activity.startService(
                    Intent(activity, XiaomiLiteWearService::class.java)
                            .apply {
                                putExtra("ARG_RESUBSCRIBE", true)
                            })
        }
    }
}
