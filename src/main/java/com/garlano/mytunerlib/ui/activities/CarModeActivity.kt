/*
 * Runs the in-car playback screen: it hosts a content fragment, keeps a MediaBrowserConnection to
 * PlayerMediaService open between onStart and onStop, and turns the fragment's and player view's
 * callbacks into changes on PlayerManager or CarModeViewModel. An observer on PlayerManager's
 * current item fills in a missing radio subtitle and then sends the item to the service controller
 * as a bundle. The controller callbacks pass metadata and playback state back to the fragment.
 * onCreate has to build the connection and the adapter before onStart connects.
 */
package com.garlano.mytunerlib.ui.activities

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.base.BaseActivity
import app.callbacks.PlayerCallback
import carmode.CarModeContentFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.ui.views.car_mode.CarModeArrowView
import com.garlano.mytunerlib.ui.views.car_mode.CarModePlayerView
import app.player.connection.MediaBrowserConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.viewmodels.RadioSubtitleLoader
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import media.session.MediaBundleFactory
import media.session.MediaMetadataMapper
import androidx.lifecycle.Observer
import navigation.NavigationHelper
import app.viewmodels.CarModeViewModel
import javax.inject.Inject

open class CarModeActivity : BaseActivity(), PlayerCallback,
    CarModeContentFragment.CarModeActivityListener, CarModePlayerView.CarPlayerListener,
    UserSelectedEntityManager.Listener {

    /**
     * Read in onCreate, so it has to be set before the ViewModelProviders call or the lateinit
     * access throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var contentFragment: Fragment
    private lateinit var carModeViewModel: CarModeViewModel
    private lateinit var mediaBrowserConnection: MediaBrowserConnection
    private lateinit var carModeAdapter: MediaBundleFactory
    /**
     * Stays null until the first non-null metadata arrives, then holds the text built in
     * onMetadataChanged; getSubtitle returns it.
     */
    private var currentSubtitle: String? = null
    /**
     * Starts at 2, is replaced by each onPageSelected position and is reported back through
     * getChosenHeadline.
     */
    private var playerMode = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_mode)

        carModeViewModel = ViewModelProviders.of(this, viewModelFactory).get(CarModeViewModel::class.java)
        // Reusing the fragment found under the tag keeps a recreated activity from building a
        // second copy; the indexOf check below then sees it is already added and skips the add.
        contentFragment = supportFragmentManager.findFragmentByTag("MYTUNER_CAR_MODE_CONTENT_FRAGMENT")
            ?: CarModeContentFragment()
        // Converts a playable into the bundle that goes with COMMAND_PLAY_NEW_ITEM, using metadata
        // mapping backed by the view model's repository.
        carModeAdapter = MediaBundleFactory().apply {
            mMapCommon = MediaMetadataMapper(carModeViewModel.mainRepo)
        }
        // Built here but connected only in onStart, so the controller is null until the connection
        // is made.
        mediaBrowserConnection =
            MediaBrowserConnection(this, PlayerMediaService::class.java).apply {
                addListener(this@CarModeActivity.MediaControllerCallback())
                connectionListener = ConnectionCallback()
            }

        // Tied to this activity's lifecycle; if PlayerManager.instance is null no observer is
        // registered, and later item changes are not sent to the service from here.
        PlayerManager.instance?.currentItem?.observe(this, Observer { playable ->
            if (playable == null) return@Observer
            CoroutineScope(Dispatchers.Main).launch {
                // Only radios with a null or empty subtitle get one loaded here. The subtitle is
                // stored on the playable before the bundle is built, so the bundle carries it.
                if (playable is Radio && playable.subtitle.isNullOrEmpty()) {
                    // The loader runs on the IO dispatcher and its result is assigned back on Main
                    // before the bundle is built.
                    playable.subtitle = withContext(Dispatchers.IO) { RadioSubtitleLoader(carModeViewModel, playable.id).load() }
                }
                // The bundle is handed to the controller once with "COMMAND_PLAY_NEW_ITEM". A null
                // controller skips the step.
                mediaBrowserConnection.controller?.sendCommand("COMMAND_PLAY_NEW_ITEM", carModeAdapter.toBundle(playable, false), null)
            }
        })
        MyTunerApp.logEvent(
            "CAR_MODE",
            null
        )

        // If the content fragment has not been added yet, add it
        if (supportFragmentManager.fragments
                .indexOf(contentFragment) == -1
        ) {
            // Uses the same tag as the lookup above, so the next recreation finds this instance.
            supportFragmentManager.beginTransaction().apply {
                add(
                    R.id.car_mode_container,
                    contentFragment,
                    "MYTUNER_CAR_MODE_CONTENT_FRAGMENT"
                )
                commit()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mediaBrowserConnection.connect()
    }

    override fun onStop() {
        super.onStop()
        mediaBrowserConnection.disconnect()
    }

    /**
     * A radio goes through the view model instead of being set on currentItem directly; statistics
     * are recorded first, as in the other selection handlers.
     */
    override fun onRadioSelected(selectedRadio: Radio, source: String) {
        PlayerManager.instance?.recordEpisodeStatistics()
        carModeViewModel.selectRadio(selectedRadio.id, source)
    }

    override fun getChosenHeadline(): Int {
        return playerMode
    }

    override fun onPlayerClosed() {
        finish()
    }

    override fun onPageSelected(position: Int) {
        playerMode = position
    }

    /**
     * Setting currentItem fires the observer in onCreate, which sends the episode to the service;
     * the top back-stack entry is then popped.
     */
    override fun onEpisodeSelected(episode: PodcastEpisode) {
        PlayerManager.instance?.recordEpisodeStatistics()
        PlayerManager.instance?.currentItem?.value = episode
        supportFragmentManager.popBackStack()
    }

    override fun onBurstSelected(burst: MyBurst) {
        PlayerManager.instance?.recordEpisodeStatistics()
        PlayerManager.instance?.currentItem?.value = burst
    }


    override fun onCountChanged(count: Int) {
        carModeViewModel.selectFavoritePlaylist(count)
    }

    override fun onSongSelected(song: Song, list: List<Song?>?) {
        PlayerManager.instance?.recordEpisodeStatistics()
        PlayerManager.instance?.currentItem?.value = song
    }

    override fun onTimestampChanged(lastTimestampSelected: Long) {
        carModeViewModel.onPodcastFavoriteSelected(lastTimestampSelected)
    }

    /**
     * Opens the screen that NavigationHelper maps to 23 in the car-mode container, passing the
     * removed id under PODCAST_ID.
     */
    override fun onFavoriteRemoved(id: Long) {
        val carModeBundle = Bundle().apply {
            putLong("PODCAST_ID", id)
        }

        NavigationHelper.openFragment(
            this, R.id.car_mode_container,
            23, true,
            true, carModeBundle
        )
    }

    override fun onFavoriteAdded(id: Long) {

    }

    /**
     * Toggles playback: only STATE_PLAYING pauses, so a null or any other state calls play.
     * setPlayingImage gets true after pause and false after play.
     */
    override fun onPlayClicked() {
        val currentState = PlayerManager.instance?.playbackState?.state
        if (currentState == PlaybackStateCompat.STATE_PLAYING) {
            mediaBrowserConnection.controller?.transportControls?.pause()
            (findPlayerView(R.id.playerView) as CarModePlayerView).setPlayingImage(true)
        } else {
            mediaBrowserConnection.controller?.transportControls?.play()
            (findPlayerView(R.id.playerView) as CarModePlayerView).setPlayingImage(false)
        }
    }

    /**
     * A radio steps back through playPreviousRadio; any other item records statistics and switches
     * to previousPlayable, and a null previousPlayable leaves the current item in place.
     */
    override fun onBackClicked() {
        CoroutineScope(Dispatchers.Main).launch {
            val playerManager = PlayerManager.instance
            if (playerManager != null) {
                if (playerManager.currentItem.value is Radio) {
                    playerManager.playPreviousRadio()
                } else {
                    playerManager.recordEpisodeStatistics()
                    playerManager.previousPlayable?.let { playable ->
                        playerManager.currentItem.value = playable
                    }
                }
            }
        }
    }

    /**
     * Radios move with playNextRadio, everything else with playNextInPlaylist; a null
     * PlayerManager does nothing.
     */
    override fun onForwardClicked() {
        CoroutineScope(Dispatchers.Main).launch {
            val playerManager = PlayerManager.instance
            if (playerManager != null) {
                if (playerManager.currentItem.value is Radio) {
                    playerManager.playNextRadio()
                } else {
                    playerManager.playNextInPlaylist()
                }
            }
        }
    }

    override fun getSubtitle(): String? {
        return currentSubtitle
    }

    private inner class ConnectionCallback : MediaBrowserConnection.ConnectionStateListener {
        /**
         * Brings the play/pause image in line with the service's state as soon as the connection
         * is up; the argument is true when the state is not STATE_PLAYING.
         */
        override fun onConnected() {
            Log.d("Car Mode", "onConnected()")
            val playbackState: PlaybackStateCompat? =
                mediaBrowserConnection.controller?.playbackState
            if (playbackState != null) {
                (contentFragment as? CarModeContentFragment)?.updatePlayingImage(playbackState.state != PlaybackStateCompat.STATE_PLAYING)

            }
        }

        override fun onDisconnected() {
            Log.d("Car Mode", "onDisconnected()")
        }
    }

    private inner class MediaControllerCallback : MediaBrowserConnection.ControllerListener {
        /**
         * The subtitle becomes "Artist — Song" when both are present and the artist alone when the
         * song is missing; with no artist it is "" even if a song is present. For example, artist
         * "A" and song "B" give "A — B". After any non-null metadata, currentSubtitle is never
         * null.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let {
                currentSubtitle = null

                val oldCurrentSong = it.bundle.getString("EXTRA_MUSIC_SONG")
                    ?: ""
                val oldCurrentArtist = it.bundle.getString("EXTRA_MUSIC_ARTIST")
                    ?: ""
                var artistAndSong = ""
                if (oldCurrentArtist.isNotEmpty()
                    && oldCurrentSong.isNotEmpty()
                ) {
                    artistAndSong = "$oldCurrentArtist — $oldCurrentSong"
                } else if (oldCurrentArtist.isNotEmpty()) {
                    artistAndSong = oldCurrentArtist
                }
                currentSubtitle = artistAndSong
                (contentFragment as? CarModeContentFragment)?.findCachedView<CarModeArrowView>(
                    R.id.arrowView
                )?.setSubTitleString(artistAndSong)

            }
        }

        /**
         * Uses the same rule as onConnected: the image flag is true whenever the new state is not
         * STATE_PLAYING.
         */
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let {
                (contentFragment as? CarModeContentFragment)?.updatePlayingImage(it.state != PlaybackStateCompat.STATE_PLAYING)
            }
        }
    }


    override fun isEnabled(): Boolean {
        return false
    }

    /**
     * Null entities are ignored; others are handed to the view model.
     */
    override fun onEntityUpdated(entity: UserSelectedEntity?) {
        entity?.let { carModeViewModel.onEntitySelected(it) }
    }

    companion object {
        const val DEFAULT_MODE = 0

    }

    private val viewCache: LinkedHashMap<Int, View> = linkedMapOf<Int, View>()
    /**
     * Whatever resId is passed, looks up and caches R.id.playerView; a miss is not cached, so
     * later calls try findViewById again.
     */
    open fun findPlayerView(resId: Int): View? {
        var cachedView: View? = viewCache[R.id.playerView]
        if (cachedView == null) {
            cachedView = findViewById<CarModePlayerView>(R.id.playerView)
            if (cachedView != null) viewCache[R.id.playerView] = cachedView
        }
        return cachedView
    }
}
