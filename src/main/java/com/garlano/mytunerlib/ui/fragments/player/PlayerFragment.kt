/*
 * Drives the now-playing panel: it shows artwork, titles, favourite state, play controls, a seek
 * bar and a volume slider for the item held by PlayerManager, and forwards user actions to
 * listeners taken from the host context in onAttach. Three public entry points feed it:
 * bindPlayable for a new item, updateMetadata for media metadata and updatePlaybackState for state
 * changes. mMetadata caches the last metadata so onViewCreated and onResume can replay it. While
 * the state stays PLAYING, ProgressHandler re-posts itself every 300 ms to extrapolate the
 * position and refresh the seek bar and time labels. Two child fragments share one container and
 * bindPlayable shows one of them, while a broadcast receiver and a system-settings observer keep
 * the favourite star and the volume slider in step.
 */
package com.garlano.mytunerlib.ui.fragments.player

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import dagger.android.support.DaggerApplication
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.ui.activities.tablet.TabletMainActivity
import com.garlano.mytunerlib.ui.views.CdImageView
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.coroutines.AppBroadcaster
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import app.player.fragments.NavigationItemMenuListener
import app.player.tabs2.NavigationMenuClickListener
import app.player.tabs2.NextOnPlaylistFragment
import app.player.tabs2.PlayerTabsFragment
import com.garlano.mytunertv.utils.picasso_transformations.BlurTransformation
import app.image.transform.RoundedCornersTransformation
import utils.ArtworkRenderer
import app.util2.formatDateLocalized
import app.util2.formatDuration
import app.util2.defaultDuration
import app.util2.shareItem
import util.OnceValue
import app.player.tabs.PreferenceViewModel
import javax.inject.Inject

/**
 * Implements its own click, seek-bar and menu callbacks, so every registered button and both seek
 * bars route to the single onClick and OnSeekBarChangeListener methods below, which branch on the
 * view id.
 */
class PlayerFragment : BaseDialogFragment(),
    View.OnClickListener, NavigationItemMenuListener,SeekBar.OnSeekBarChangeListener {

    companion object {
        const val ZERO_VALUE = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The application context's content resolver registers the settings observer in
     * onActivityCreated and unregisters it in onDestroyView, so both calls go through the same
     * resolver.
     */
    @Inject
    lateinit var myTunerApp: DaggerApplication

    /**
     * Whether the volume seek bar and its min and max icons are shown; each tap on iv_volume flips
     * it.
     */
    private var mIsVolumeVisible: Boolean = false
    /**
     * Last non-null metadata given to updateMetadata. onViewCreated and onResume replay it, so a
     * view created or resumed after the metadata arrived still shows it.
     */
    private var mMetadata: MediaMetadataCompat? = null
    /**
     * Current slide animators for the station icon and the CD artwork, kept so animateArtworkSlide
     * can cancel a running slide before starting the next one.
     */
    private var mStationAnimator: ObjectAnimator? = null
    private var mArtworkAnimator: ObjectAnimator? = null

    /**
     * Created in onViewCreated only when a context is available. loadArtwork uses it for the
     * blurred background on tablets, so it has to be set before any tablet background load.
     */
    lateinit var mPlayerAsyncRenderer: ArtworkRenderer

    /**
     * Assigned in onActivityCreated and registered in onStart for "favorite-changed", which works
     * because onActivityCreated runs before onStart.
     */
    lateinit var mBroadcastReceiver: BroadcastReceiver

    @Inject
    lateinit var mBroadcastSenderManager: AppBroadcaster

    /**
     * Filled from the host context in onAttach. The sliding panel listener stays null on tablets
     * or inside TabletMainActivity, so its calls are skipped there.
     */
    var slidingPanelListener: SlidingPanelActionListener? = null
    var favoriteListener: UserSelectedEntityManager.Listener? = null
    var playbackListener: PlayerPlaybackListener? = null

    /**
     * Both child fragments live in player_container. bindPlayable hides one and shows the other,
     * and mCurrentFragment records which one is showing so a transaction is committed only on a
     * switch. It starts null, so the first bind always commits.
     */
    private lateinit var mTabsFragment: Fragment
    private lateinit var mPlaylistFragment: Fragment
    private var mCurrentFragment: Fragment? = null

    /**
     * Extrapolated playback position in milliseconds, recomputed by the progress handler and by
     * seekBy.
     */
    private var mPlaybackPosition: Long = 0
    /**
     * Length of the bound item in milliseconds, matching the progress seek bar's max. Only songs
     * and bursts set it, so for other items it keeps its earlier value.
     */
    var mDuration: Long = 0

    var mStateFlag = false
    /**
     * True only while a song is bound; it gates the compact elapsed label in the progress handler.
     */
    var mTimeVisible = false
    /**
     * True while the user drags the progress bar; the handler then stops writing progress so the
     * thumb isn't pulled back under the finger.
     */
    private var mIsSeekingProgress = false
    /**
     * True while the user drags the volume bar; only then are progress changes forwarded to
     * onVolumeChanged.
     */
    private var mIsSeekingVolume = false
    /**
     * Drives the 300 ms refresh loop. onDestroyView removes its pending messages.
     */
    private val mProgressHandler = ProgressHandler(HandlerOwner())
    /**
     * Non-null only between onActivityCreated and onDestroyView, so the unregister there runs at
     * most once per registration.
     */
    private var mSettingsObserver: SettingsObserver? = null



    /**
     * Loads an image into one of the player's image views, choosing the source and transformations
     * from the view's id. An empty url still loads something: white for the background and the
     * station placeholder for the rest.
     */
    private fun loadArtwork(url: String, imageView: ImageView) {
        // Runs on the main dispatcher because Picasso's into and the renderer both touch views.
        CoroutineScope(Job() + Dispatchers.Main).launch {
            val isRunningOnTablet = MyTunerApp.getInstance().resources.getBoolean(R.bool.is_tablet)

            // On tablets the blurred background is drawn by ArtworkRenderer instead of Picasso,
            // and every other view still uses Picasso.
            if (isRunningOnTablet && imageView.id == R.id.iv_artwork_background) {
                mPlayerAsyncRenderer.render(url)
            } else {
                // Source choice, for example: a blank url into iv_sp_station loads the placeholder
                // drawable, while a blank url into iv_artwork_background loads the white colour
                // resource.
                val creator = when {
                    url.isNotBlank() -> Picasso.get().load(url)
                    imageView.id == R.id.iv_artwork_background -> Picasso.get().load(android.R.color.white)
                    else -> Picasso.get().load(R.drawable.mytuner_vec_placeholder_stations)
                }

                // fit waits until the view has been measured before resizing, so the image matches
                // the view's final size.
                creator.fit().centerInside()

                // The CD artwork and the background skip Picasso's fade-in, and other views keep
                // it.
                if (imageView.id == R.id.iv_sp_artwork || imageView.id == R.id.iv_artwork_background)
                    creator.noFade()

                if (imageView.id == R.id.iv_artwork_background) {
                    // The blur is sized from the view's width and height at call time. On API
                    // level 24 exactly, rounded corners are applied on top.
                    creator.transform(BlurTransformation(imageView.width, imageView.height))
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N)
                        creator.transform(RoundedCornersTransformation())
                }

                // The error fallback mirrors the blank-url choice, white for the background and
                // the placeholder elsewhere.
                creator.error(if (imageView.id != R.id.iv_artwork_background) R.drawable.mytuner_vec_placeholder_stations else android.R.color.white)
                creator.into(imageView)
            }
        }
    }

    /**
     * Wires every control to this fragment and fills the first texts. It runs before
     * onActivityCreated, so the receiver and settings observer are not set up yet.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A TextView has to be selected before a marquee ellipsis will scroll.
        requireView().findViewById<TextView>(R.id.tv_sp_detail_subtitle).isSelected = true

        requireView().findViewById<Button>(R.id.ib_sp_forward).setBackgroundResource(R.drawable.ic_player_forward_padding)

        requireView().findViewById<Button>(R.id.ib_sp_rewind).setBackgroundResource(R.drawable.ic_player_rewind_padding)
        // These labels match the seekBy(-15) and seekBy(30) calls in onClick, so the two have to
        // change together.
        requireView().findViewById<Button>(R.id.ib_sp_rewind).text = "-15"
        requireView().findViewById<Button>(R.id.ib_sp_forward).text = "30"

        val isRunningOnTablet = resources.getBoolean(R.bool.is_tablet)

        if (isRunningOnTablet) {
            // Render the blurred background in software on tablets
            requireView().findViewById<View>(R.id.iv_artwork_background).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }


        // Ids looked up with ?. may be absent from some layout variants. The others are expected
        // in every layout, since a missing one throws here.
        requireView().findViewById<RelativeLayout>(R.id.player_center_wrapper)?.setOnClickListener(this)

        requireView().findViewById<ImageButton>(R.id.ib_icon_fav)?.setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ib_icon_play)?.setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ib_sp_play_anim)?.setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.ib_sp_station_favs).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_sp_alarm).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_sp_station_zzz).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_sp_previous).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ib_sp_scan).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_sp_station_more).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_volume).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_icon_eq).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ib_sp_detail_play_wrapper).setOnClickListener(this)

        requireView().findViewById<Button>(R.id.ib_sp_rewind).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.ib_sp_forward).setOnClickListener(this)


        // Both seek bars share this fragment as listener, and the callbacks tell them apart by id.
        requireView().findViewById<SeekBar>(R.id.sb_playable_progress).setOnSeekBarChangeListener(this)
        requireView().findViewById<SeekBar>(R.id.player_volume_sb).setOnSeekBarChangeListener(this)


        // The renderer draws into the background view; without a context it stays uninitialised.
        context?.let { mPlayerAsyncRenderer = ArtworkRenderer(requireView().findViewById(R.id.iv_artwork_background), it) }

        // If fragment did not finish its own startup, we can start with the previously known metadata
        if (mMetadata != null) {
            // Replays metadata that arrived before the view existed.
            updateMetadata(mMetadata)
        } else {
            // Show the welcome texts while nothing is loaded
            PlayerManager.instance?.let { playerManager ->
                if (!playerManager.hasCurrentItem()) {
                    // With no current item, the title shows the welcome string and the subtitle
                    // and compact time labels are cleared.
                    requireView().findViewById<TextView>(R.id.tv_sp_title)?.text = resources.getString(R.string.TRANS_WELCOME)
                    requireView().findViewById<TextView>(R.id.tv_sp_subtitle)?.text = ""
                    requireView().findViewById<TextView>(R.id.player_controls_elapsed_tv)?.text = ""
                    requireView().findViewById<TextView>(R.id.player_controls_divider)?.text = ""
                    requireView().findViewById<TextView>(R.id.player_controls_duration_tv)?.text = ""
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sliding_player, container, false)
    }

    /**
     * Stops the progress loop and the settings observer together with the view, since both write
     * into views that no longer exist after this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mProgressHandler.removeMessages(mProgressHandler.PROGRESS_UPDATE_MSG)
        mSettingsObserver?.let { myTunerApp.applicationContext.contentResolver.unregisterContentObserver(it) }
        mSettingsObserver = null
    }

    /**
     * Opens the share popup for a navigation item and hands its clicks to
     * NavigationMenuClickListener. Nothing is shown while detached from a context.
     */
    override fun onItemMenuRequested(view: View, item: NavigationItem) {
        context?.let {
            PopupMenu(it, view).apply {
                menuInflater.inflate(R.menu.popup_share_menu, menu)
                setOnMenuItemClickListener(NavigationMenuClickListener(it, item))
                show()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Listens only while started, so favourite changes made while stopped are not applied
        // until the next bindPlayable.
        mBroadcastSenderManager.registerReceiver(mBroadcastReceiver, "favorite-changed")
    }

    override fun onStop() {
        super.onStop()
        mBroadcastSenderManager.unregisterReceiver(mBroadcastReceiver)
    }

    override fun onDetach() {
        super.onDetach()
        mBroadcastSenderManager.unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Pulls the three listener roles from the host context. A host that lacks a required interface
     * makes attaching fail with an Exception naming the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Check for sliding panel listener
        val isRunningOnTablet = resources.getBoolean(R.bool.is_tablet)
        // Tablet layouts embed the player in a larger screen and have no sliding panel, so
        // slidingPanelListener stays null.
        if (isRunningOnTablet || context is TabletMainActivity) {
            // Player is being used as part of a larger layout
        } else {
            // Player is being used as a stand-alone fragment
            try {
                // Casting a non-null context that doesn't implement the interface throws
                // ClassCastException, which is turned into the plain Exception below.
                slidingPanelListener = context as SlidingPanelActionListener?

            } catch (e: ClassCastException) {
                throw Exception(context.toString() + " must implement SlidingPanelActionListener")
            }
        }

        // Check for favorite listener
        try {
            // Unlike the panel listener, this one and the playback listener are required on every
            // device type.
            favoriteListener = context as UserSelectedEntityManager.Listener?
        } catch (e: ClassCastException) {
            throw Exception(context.toString() + " must implement FavoriteSelectionListenerInterface")
        }

        // Check for playback listener
        try {
            playbackListener = context as PlayerPlaybackListener?
        } catch (e: ClassCastException) {
            throw Exception(context.toString() + " must implement PlayerPlaybackListener")
        }

    }

    /**
     * Dispatches every control of the player by view id. All clicks are ignored while
     * PlayerManager.instance is null.
     */
    override fun onClick(v: View?) {
        val playerManager = PlayerManager.instance
        playerManager?.let {

            when (v?.id) {
                R.id.close_player_iv -> {
                    slidingPanelListener?.onCloseRequested()
                    MyTunerApp.getInstance().analyticsManager.logEvent("PLAYER_DETAIL", "CLOSE", "CLICKED_CLOSE", 0L)
                }
                // Expanding is requested only when there is a current item, so an empty player
                // stays collapsed.
                R.id.player_center_wrapper -> {
                    // Make sure we have something to play
                    if(playerManager.hasCurrentItem()) {
                        slidingPanelListener?.onExpandRequested()
                    }
                }
                R.id.ib_sp_alarm -> playbackListener?.onAlarmClicked()
                R.id.ib_sp_station_zzz -> playbackListener?.onSleepTimerClicked()
                // Shares the current item when there is one. The analytics event is logged even
                // when nothing was shared.
                R.id.ib_sp_station_more -> {
                    val item = playerManager.currentItem.value
                    if (item != null) {
                        context?.let { shareItem(it, item) }
                    }
                    MyTunerApp.getInstance().analyticsManager.logEvent("PLAYER_DETAIL", "SHARE", "", 0L)
                }
                // The new scope has no dispatcher, so the body runs on Dispatchers.Default and is
                // not cancelled with the fragment.
                R.id.ib_sp_previous -> CoroutineScope(Job()).launch {
                    // Get previous radio station
                    if (playerManager.currentItem.value is Radio) {
                        playerManager.playPreviousRadio()
                    } else {
                        // For non-radio items, statistics are recorded before the switch. If there
                        // is no previous playable, the current item stays as it is.
                        playerManager.recordEpisodeStatistics()
                        val previousPlayable = playerManager.previousPlayable
                        if (previousPlayable != null) {
                            playerManager.currentItem.value = previousPlayable
                        }
                    }

                    MyTunerApp.getInstance().analyticsManager.logEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "PREVIOUS_RADIO", 0L)
                }
                // Radios jump to the next station and playlist-type items (episodes, songs,
                // bursts) to the next entry. Other types only log analytics.
                R.id.ib_sp_scan -> {
                    CoroutineScope(Job()).launch {
                        PlayerManager.instance?.let {
                            val item = it.currentItem.value
                            if (item is Radio) {
                                CoroutineScope(Job()).launch { it.playNextRadio() }
                            } else if ((item is PodcastEpisode) or (item is Song) or (item is MyBurst)) {
                                it.playNextInPlaylist()
                            }
                        }

                        MyTunerApp.getInstance().analyticsManager.logEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_RADIO", 0L)
                    }
                }
                // Both offsets are in seconds; seekBy converts them to milliseconds.
                R.id.ib_sp_forward -> seekBy(30)
                R.id.ib_sp_rewind -> seekBy(-15)
                // The favourite toggle reports a different key per type: podcastId for episodes,
                // rank for bursts and the entity itself for other UserSelectedEntity items. Items
                // of none of these types report nothing.
                R.id.ib_icon_fav,
                R.id.ib_sp_station_favs -> {
                    // Update favorite list
                    val item = playerManager.currentItem.value
                    if (item is PodcastEpisode) {
                        item.podcastId?.let { id -> favoriteListener?.onTimestampChanged(id.toLong()) }
                    } else if (item is MyBurst) {
                        item.rank?.let { count -> favoriteListener?.onCountChanged(count) }
                    } else {
                        (item as? UserSelectedEntity)?.let { entity -> favoriteListener?.onEntityUpdated(entity) }
                    }
                    // Analytics
                    val whereClicked = if (v?.id == R.id.ib_icon_fav) "PLAYER" else "DETAIL"
                    MyTunerApp.getInstance().analyticsManager.logEvent("PLAYER_DETAIL", "TOGGLED_FAVORITE", whereClicked, 0L)

                }
                // Every play-type button branches on the manager's current state and calls one
                // listener method per state, and other states call nothing. When there is no state
                // at all, onPauseRequested is called and no analytics are logged.
                R.id.ib_icon_play, R.id.ib_sp_detail_play, R.id.ib_sp_detail_play_wrapper, R.id.ib_sp_play_anim -> {
                    val state = playerManager.playbackState?.state
                    if (state != null) {
                        when (state) {
                            PlaybackStateCompat.STATE_STOPPED -> {
                                // STOPPED shows the loading animation at once, before any state
                                // update arrives.
                                startPlayAnimation()
                                playbackListener?.onPauseRequested()
                            }
                            PlaybackStateCompat.STATE_PAUSED -> playbackListener?.onPauseRequested()
                            PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> playbackListener?.onPlayRequested()
                            PlaybackStateCompat.STATE_ERROR, PlaybackStateCompat.STATE_CONNECTING -> playbackListener?.onRetryRequested()
                        }

                        // Analytics
                        val whereClicked = if (v?.id == R.id.ib_icon_play) "PLAYER" else "DETAIL"
                        MyTunerApp.getInstance().analyticsManager.logEvent("PLAYER_DETAIL", "CLICKED_PLAY_STOP", whereClicked, 0L)

                    } else {
                        playbackListener?.onPauseRequested()
                    }
                }
                // Toggles the slider and both icons together. mIsVolumeVisible is flipped
                // afterwards, so it describes the state after this tap.
                R.id.iv_volume -> {
                    if (mIsVolumeVisible) {
                        requireView().findViewById<SeekBar>(R.id.player_volume_sb).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.volume_sb_max_iv).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.volume_sb_min_iv).visibility = View.GONE
                    } else {
                        requireView().findViewById<SeekBar>(R.id.player_volume_sb).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.volume_sb_min_iv).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.volume_sb_max_iv).visibility = View.VISIBLE
                    }

                    mIsVolumeVisible = !mIsVolumeVisible
                }
                R.id.ib_icon_eq -> {
                    // Open equalizer
                    playbackListener?.onEqualizerClicked()
                    MyTunerApp.getInstance().analyticsManager.logEvent("PLAYER_DETAIL", "CLICKED_EQUALIZER", "", 0L)
                }
            }
        }
    }

    internal inner class HandlerOwner

    /**
     * Handler that periodically updates the seeker bar and the time labels
     * while the playback progresses.
     */
    internal inner class ProgressHandler(owner: HandlerOwner) : Handler() {


        /**
         * What-code of the refresh message. scheduleProgressUpdate and onDestroyView use it to
         * replace or drop pending messages.
         */
        val PROGRESS_UPDATE_MSG = 1

        /**
         * One tick of the refresh loop: it extrapolates the position and rewrites the labels and
         * seek bars, then always tries to schedule the next tick.
         */
        override fun handleMessage(message: Message) {
            when (message.what) {
                PROGRESS_UPDATE_MSG -> {
                    val playerManager = PlayerManager.instance

                    playerManager?.let {

                        val playbackState = playerManager.playbackState
                        if (playbackState != null) {
                            // Only PLAYING refreshes the UI. In other states the labels stay as
                            // they are, and the scheduling call below then ends the loop.
                            if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                                val diff = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                                // The stored position is extrapolated by the elapsed real time
                                // times the speed. For example, position 10,000 ms, last update
                                // 2,000 ms ago and speed 1.0 give 12,000 ms.
                                mPlaybackPosition = playbackState.position + (diff * playbackState.playbackSpeed).toLong()

                                // Holds the remaining time, duration minus position, which
                                // tv_duration shows.
                                val ellapsed = mDuration - mPlaybackPosition
                                val buffered = playbackState.bufferedPosition


                                // Once the position reaches the duration, only the buffer
                                // indicator is cleared and the labels keep their last values.
                                if (mPlaybackPosition < mDuration) {
                                    // 360000 seconds in 100 hours
                                    view?.findViewById<TextView>(R.id.tv_ellapsed)?.let { ellapsedTextView ->
                                        val seconds = (mPlaybackPosition / 1000).toInt()
                                        // Whole seconds become HH:MM:SS, so 3725 s shows 01:02:05.
                                        // Zero, negative and out-of-range values show 00:00:00.
                                        ellapsedTextView.text = if (seconds in 1..359999) {
                                            java.lang.String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
                                        } else {
                                            "00:00:00"
                                        }
                                    }

                                    // Buffer
                                    view?.findViewById<SeekBar>(R.id.sb_playable_progress)?.secondaryProgress = (buffered.toInt())


                                    view?.findViewById<TextView>(R.id.tv_duration)?.let {
                                        // Example: duration 30,000 ms and position 12,000 ms leave
                                        // 18 s, shown as 00:00:18.
                                        val seconds = (ellapsed / 1000).toInt()
                                        it.text = if (seconds in 1..359999) {
                                            java.lang.String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
                                        } else {
                                            "00:00:00"
                                        }
                                    }

                                    // The compact label exists only for songs and uses MM:SS.
                                    if (mTimeVisible) {
                                        view?.findViewById<TextView>(R.id.player_controls_elapsed_tv)?.let {
                                            val seconds = (mPlaybackPosition / 1000).toInt()
                                            it.text = if (seconds in 1..359999) {
                                                // Example: 95 s shows 01:35.
                                                java.lang.String.format("%02d:%02d", (seconds % 3600 / 60), seconds % 60)
                                            } else {
                                                "00:00"
                                            }
                                        }
                                    }

                                    // Progress
                                    if (!mIsSeekingProgress) {
                                        // Skipped while the user drags, so the thumb follows the
                                        // finger rather than playback.
                                        view?.findViewById<SeekBar>(R.id.sb_playable_progress)?.progress = (mPlaybackPosition.toInt())
                                    }

                                } else {
                                    view?.findViewById<SeekBar>(R.id.sb_playable_progress)?.secondaryProgress = (0)
                                }
                            }
                        }
                    }

                    // Runs on every tick; scheduleProgressUpdate stops the loop once the state is
                    // no longer PLAYING.
                    scheduleProgressUpdate()
                }
            }
        }
    }

    /**
     * Metadata delivered while the view was paused is applied here.
     */
    override fun onResume() {
        super.onResume()
        // Update the view if the metadata has been updated asynchronously
        val metadata = mMetadata
        if (metadata != null) updateMetadata(metadata)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Sets up the preferences ViewModel, the favourite receiver and the volume observer, and then
     * syncs the slider once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The ViewModel is scoped to this fragment's own store, and its messages are observed with
        // the view lifecycle so observation ends with the view.
        val viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(PreferenceViewModel::class.java)
        viewModel.messages.observe(viewLifecycleOwner, Observer { consume(it) })

        // Broadcast Receiver
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val item = PlayerManager.instance?.currentItem?.value
                // Redraws the star for the current item. A true isEnabled() from the favourite
                // listener forces the filled star.
                item?.let { updateFavoriteIcon(it, favoriteListener?.isEnabled() ?: false) }
            }
        }

        // This is an observer of the volume, so that we can update it when its value changes
        val content = myTunerApp.applicationContext.contentResolver
        // The no-argument Handler binds to the calling thread's looper, so onChange runs there.
        val observer = SettingsObserver(Handler())
        mSettingsObserver = observer
        // With notifyForDescendants true, a change to any system setting triggers a refresh, not
        // only changes to the volume.
        content.registerContentObserver(Settings.System.CONTENT_URI, true, observer)

        // Initial sync, since the observer fires only on later changes.
        updateVolumeSlider()
    }

    /**
     * Finds or creates both child fragments and adds each to player_container only if it isn't
     * already added, so a recreated fragment doesn't stack duplicates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the tab fragment has already been created, we should re-attach it
        mTabsFragment = childFragmentManager.findFragmentByTag("MY_TUNER_PLAYER_TABS_FRAGMENT") ?: PlayerTabsFragment()

        // If the playlist fragment has already been created, we should re-attach it
        mPlaylistFragment = childFragmentManager.findFragmentByTag("MY_TUNER_PLAYER_PLAYLIST_FRAGMENT") ?: NextOnPlaylistFragment()

        // Make sure we don't execute this fragment transaction twice
        val transaction = childFragmentManager.beginTransaction()

        // The tags must stay in step with the findFragmentByTag lookups above, or re-attachment
        // creates a second copy.
        if (!mTabsFragment.isAdded) transaction.add(R.id.player_container, mTabsFragment, "MY_TUNER_PLAYER_TABS_FRAGMENT")

        if (!mPlaylistFragment.isAdded) transaction.add(R.id.player_container, mPlaylistFragment, "MY_TUNER_PLAYER_PLAYLIST_FRAGMENT")

        transaction.commit()

    }

    /**
     * The player's view with this id, for the host that slides the panel; null before the view exists.
     */
    fun <T : View> findViewCached(id: Int): T? = view?.findViewById(id)

    /**
     * Host callbacks for the sliding panel. Within this fragment only onExpandRequested and
     * onCloseRequested are invoked.
     */
    interface SlidingPanelActionListener {
        fun setSlidingDragView(view: View?)
        fun onPanelExpanded()
        fun onPanelHidden()
        fun onExpandRequested()
        fun onCloseRequested()
    }

    /**
     * Re-reads the volume whenever system settings change, and ignores notifications caused by its
     * own updates.
     */
    internal inner class SettingsObserver(handler: Handler) : ContentObserver(handler) {

        override fun deliverSelfNotifications(): Boolean {
            return false
        }

        override fun onChange(selfChange: Boolean) {
            updateVolumeSlider()
        }
    }

    /**
     * Reads the volume from the playback listener and applies it to the slider and the icon.
     * Nothing changes while that listener is null.
     */
    private fun updateVolumeSlider() {
        // Set volume
        playbackListener?.getVolume()?.let {
            // Setting progress in code fires onProgressChanged, but mIsSeekingVolume is false
            // then, so the value isn't sent back to the listener.
            view?.findViewById<SeekBar>(R.id.player_volume_sb)?.progress = (it)

            updateVolumeIcon(it)
        }

    }

    /**
     * Picks the speaker icon by level: 0 is zero, 1–30 minimum, 31–80 medium, and anything else,
     * including values above 80, maximum. For example, 45 shows the medium icon.
     */
    private fun updateVolumeIcon(volume: Int) {
        when (volume) {
            0 -> view?.findViewById<ImageView>(R.id.iv_volume)?.setImageResource(R.drawable.mytuner_vec_player_volume_zero)
            in 1..30 -> view?.findViewById<ImageView>(R.id.iv_volume)?.setImageResource(R.drawable.mytuner_vec_player_volume_min)
            in 31..80 -> view?.findViewById<ImageView>(R.id.iv_volume)?.setImageResource(R.drawable.mytuner_vec_player_volume_med)
            else -> view?.findViewById<ImageView>(R.id.iv_volume)?.setImageResource(R.drawable.mytuner_vec_player_volume_max)
        }
    }

    /**
     * Seeks relative to the extrapolated current position by a number of seconds and updates the
     * bar and the elapsed label at once, without waiting for the next tick.
     */
    private fun seekBy(time: Long) {
        PlayerManager.instance?.let {
            if (it.playbackState != null) {
                val playbackState = it.playbackState

                // Precise position that depends on playback state
                playbackState?.let { state ->
                    val diff = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
                    mPlaybackPosition = state.position + (diff * state.playbackSpeed).toLong()
                    // Example: at 60,000 ms, seekBy(-15) targets 45,000 ms. The target is passed
                    // on without clamping.
                    val position = time * 1000 + mPlaybackPosition

                    // Seek
                    playbackListener?.onSeekTo(position)

                    // Update UI
                    requireView().findViewById<SeekBar>(R.id.sb_playable_progress).progress = (position.toInt())
                    // Targets under one second, including negative ones, show 00:00:00.
                    val seconds = (position / 1000).toInt()
                    val progress =
                            if (seconds > 0 && seconds < 360000) {
                                java.lang.String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
                            } else {
                                "00:00:00"
                            }
                    view?.findViewById<TextView>(R.id.tv_ellapsed)?.text = progress
                }
            }
        }
    }


    /**
     * Switches the play and pause icons and the loading animation to match the state, then
     * restarts the progress loop for non-radio items.
     */
    fun updatePlaybackState(playbackState: PlaybackStateCompat?) {

        // A null state is treated as STOPPED.
        when (playbackState?.state ?: PlaybackStateCompat.STATE_STOPPED) {
            PlaybackStateCompat.STATE_PLAYING -> {
                // Set pause image
                val iconPause = resources.getDrawable(R.drawable.mytuner_vec_pause)
                requireView().findViewById<ImageButton>(R.id.ib_icon_play)?.setImageDrawable(iconPause)
                requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).setImageDrawable(iconPause)

                // Only the left padding changes between the pause and play icons, and the other
                // paddings are kept.
                requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).setPadding(resources.getDimension(R.dimen.sliding_player_button_play_pause_padding).toInt(), requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).paddingTop, requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).paddingRight, requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).paddingBottom)

                // Make sure animation is stopped
                stopPlayAnimation()
            }
            // States not listed in any branch, for example NONE, leave the icons unchanged.
            PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_ERROR -> {

                // Set play image
                val iconPlay = resources.getDrawable(R.drawable.mytuner_vec_play)
                requireView().findViewById<ImageButton>(R.id.ib_icon_play)?.setImageDrawable(iconPlay)
                requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).setImageDrawable(iconPlay)

                requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).setPadding(resources.getDimension(R.dimen.sliding_player_button_play_padding).toInt(), requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).paddingTop, requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).paddingRight, requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).paddingBottom)

                stopPlayAnimation()
            }
            // While buffering or connecting, the static buttons are hidden behind the loading
            // animation.
            PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_CONNECTING -> {
                MyTunerApp.logEvent("DID_STARTING_LOADING", null)
                startPlayAnimation()
            }
        }

        // Also check to make sure the time progress is still running (it does the check for playback state)
        if(PlayerManager.instance?.currentItem?.value !is Radio){
            // Radio items never start the loop here, and scheduleProgressUpdate itself does
            // nothing unless the state is PLAYING.
            scheduleProgressUpdate()
        }

    }

    /**
     * Extracts image, title, subtitle and date from metadata, then updates the artwork, background
     * and subtitle views. Null metadata clears nothing cached and loads the background from the
     * current item's image.
     */
    fun updateMetadata(metadata: MediaMetadataCompat?) {
        // Update playable background image
        // Real image url get it from the mediaSession
        val (playableImageUrl, playableTitle, playableSubtitle, playableDate) =
                if (metadata != null) {

                    mMetadata = metadata

                    // Each field prefers the app's own extra in the bundle, then the standard
                    // metadata key, then an empty string.
                    val imageUrl = metadata.bundle.getString("EXTRA_MUSIC_ALBUM_COVER") ?: metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI) ?: ""
                    val title = metadata.bundle.getString("EXTRA_MUSIC_SONG") ?: metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM) ?: ""
                    val subtitle = metadata.bundle.getString("EXTRA_MUSIC_ARTIST") ?: metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) ?: ""
                    val aux = when {
                        // With artist "A" and song "B" the subtitle is "A — B", and with only an
                        // artist it is "A". A song without an artist gives an empty subtitle.
                        subtitle.isNotEmpty() && title.isNotEmpty() -> "$subtitle — $title"
                        subtitle.isNotEmpty() -> subtitle
                        else -> ""
                    }
                    // The date is the raw podcast date extra; it is formatted only when shown.
                    MetaData(imageUrl, title, aux, metadata.bundle.getString("EXTRA_PODCAST_DATE") ?: "")


                } else MetaData("", "", "", "")


        // With a cover url, both the CD artwork and the blurred background load it and the CD
        // slides out.
        if (playableImageUrl.isNotEmpty()) {
            // Asynchronous image loading (first artwork image)
            loadArtwork(playableImageUrl, requireView().findViewById(R.id.iv_sp_artwork))

            // Asynchronous image loading (blurred background)
            loadArtwork(playableImageUrl, requireView().findViewById<View>(R.id.iv_artwork_background) as ImageView)

            // Animate station icon and artwork icon
            requireView().findViewById<CdImageView>(R.id.iv_sp_artwork).visibility = View.VISIBLE
            animateArtworkSlide(true)
        } else {
            // Asynchronous image only from the playable image
            val artworkThumbImage = PlayerManager.instance?.currentItem?.value?.imageUrl ?: ""
            // Without a cover, the background uses the current item's image and the CD slides
            // back.
            loadArtwork(artworkThumbImage, requireView().findViewById<View>(R.id.iv_artwork_background) as ImageView)

            animateArtworkSlide(false)

        }


        // Set subtitle
        if (playableSubtitle.isNotEmpty()) {
            // When subtitle and date are both empty, neither branch runs and the subtitle views
            // keep the text from bindPlayable or an earlier update.
            requireView().findViewById<TextView>(R.id.tv_sp_detail_subtitle).text = playableSubtitle
            requireView().findViewById<TextView>(R.id.tv_sp_subtitle)?.text = playableSubtitle
        } else if (playableDate.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_sp_detail_subtitle).text = formatDateLocalized(playableDate)
            requireView().findViewById<TextView>(R.id.tv_sp_subtitle)?.text = formatDateLocalized(playableDate)
        }
    }
    /**
     * Slides the station icon left and the CD artwork right by a quarter of the CD's width, or
     * back to 0 when closing. Cancelling first keeps two slides from fighting.
     */
    private fun animateArtworkSlide(open:Boolean){
            // Animate station icon and artwork icon
            mStationAnimator?.cancel()
            mArtworkAnimator?.cancel()

            val cdWidth = requireView().findViewById<CdImageView>(R.id.iv_sp_artwork).width
            // 4.toFloat() makes this a float division, so a width of 201 gives 50.25. Closing
            // always returns to 0.
            val move = if (open) (cdWidth/4.toFloat()) else 0.0f

            // The station icon moves by -move and the artwork by +move, 300 ms each. For a 200 px
            // CD this gives -50 and +50.
            mStationAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.iv_sp_station), "translationX", -move)
            mStationAnimator?.duration =300
            mArtworkAnimator = ObjectAnimator.ofFloat(requireView().findViewById<CdImageView>(R.id.iv_sp_artwork), "translationX", move)
            mArtworkAnimator?.duration =300
            mArtworkAnimator?.start()
            mStationAnimator?.start()

    }

    /**
     * Resets and fills the whole player for a new item: texts, images, duration, seek-bar
     * visibility, navigation buttons, child fragment and favourite star, each chosen by the
     * playable's type.
     */
    fun bindPlayable(playable: Playable) {
        // Refresh the volume slider
        updateVolumeSlider()

        // Reset UI
        requireView().findViewById<TextView>(R.id.tv_duration).text = "00:00:00"
        requireView().findViewById<TextView>(R.id.tv_ellapsed).text = "00:00:00"
        requireView().findViewById<TextView>(R.id.player_controls_duration_tv)?.text = "00:00"
        requireView().findViewById<TextView>(R.id.player_controls_elapsed_tv)?.text = "00:00"
        requireView().findViewById<SeekBar>(R.id.sb_playable_progress).progress = 0

        //Load main image of player
        loadArtwork(playable.imageUrl ?: "", requireView().findViewById(R.id.iv_sp_station))

        // Load image on wrapper
        if(requireView().findViewById<ImageView>(R.id.ib_sp_play_wrapper) != null){
            // The play wrapper exists only in some layouts, hence the null check.
            loadArtwork(playable.imageUrl ?: "", requireView().findViewById(R.id.ib_sp_play_wrapper))
        }

        // Set title
        requireView().findViewById<TextView>(R.id.tv_sp_title)?.text = playable.title


        requireView().findViewById<TextView>(R.id.tv_sp_detail_title).text = playable.title

        // Only songs and bursts get a known duration. For other types the seek bar's max and
        // mDuration keep their earlier values.
        val isSong= playable is Song
        // Set duration (blank until we know for sure we know our duration)
        if (isSong) {
            // Songs always get a fixed 30,000 ms (30 s) length.
            val duration = 30000.0
            val secondsDuration = 30
            requireView().findViewById<SeekBar>(R.id.sb_playable_progress).max = duration.toInt()
            mDuration = duration.toLong()
            requireView().findViewById<TextView>(R.id.tv_duration).text = defaultDuration
            requireView().findViewById<TextView>(R.id.player_controls_duration_tv)?.text = formatDuration(secondsDuration)

            // Also start updating the seeker bar
            scheduleProgressUpdate()
        } else if (playable is MyBurst) {

            // A burst without burst data sets no duration and does not start the loop.
            playable.burst?.let {
                val duration = it.duration.milliseconds.toDouble()
                val secondsDuration = it.duration.seconds.toDouble()
                requireView().findViewById<SeekBar>(R.id.sb_playable_progress).max = duration.toInt()
                mDuration = duration.toLong()
                requireView().findViewById<TextView>(R.id.tv_duration).text = formatDuration(secondsDuration.toInt())
                requireView().findViewById<TextView>(R.id.player_controls_duration_tv)?.text = formatDuration(secondsDuration.toInt())

                // Also start updating the seeker bar
                scheduleProgressUpdate()
            }


        }

        // Podcasts show their formatted publish date as subtitle, and other types show their own
        // subtitle.
        val isPodcast= playable is PodcastEpisode

        // Set subtitle/date
        if (isPodcast) {
            requireView().findViewById<TextView>(R.id.tv_sp_detail_subtitle).text = formatDateLocalized((playable as PodcastEpisode).publishDate)
            requireView().findViewById<TextView>(R.id.tv_sp_subtitle)?.text = formatDateLocalized((playable as PodcastEpisode).publishDate)
        } else {
            requireView().findViewById<TextView>(R.id.tv_sp_detail_subtitle).text = playable.subtitle
            requireView().findViewById<TextView>(R.id.tv_sp_subtitle)?.text = playable.subtitle
        }

        // Podcasts, radios and bursts show the tabs, other playables show the playlist
        if (isPodcast || playable is Radio || playable is MyBurst) {
            // Podcasts, radios and bursts use the tabs; the transaction is committed only when
            // another fragment was showing.
            if (mCurrentFragment !is PlayerTabsFragment) {
                childFragmentManager.beginTransaction()
                        .hide(mPlaylistFragment)
                        .show(mTabsFragment)
                        .commit()
                mCurrentFragment = mTabsFragment
            }
        } else {
            // The playlist gets the manager's remaining items only when switching to it, not on
            // every bind.
            if (mCurrentFragment !is NextOnPlaylistFragment) {
                childFragmentManager.beginTransaction()
                        .hide(mTabsFragment)
                        .show(mPlaylistFragment)
                        .commit()
                (mPlaylistFragment as? NextOnPlaylistFragment)?.setItems(PlayerManager.instance?.remainingPlaylist)
                mCurrentFragment = mPlaylistFragment
            }
        }

        // Types other than podcasts, songs and bursts hide the progress row and the compact time
        // labels and clear mTimeVisible.
        if (!isPodcast && !isSong && playable !is MyBurst) {
            requireView().findViewById<TextView>(R.id.tv_ellapsed).visibility = View.GONE
            requireView().findViewById<SeekBar>(R.id.sb_playable_progress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_duration).visibility = View.GONE
            requireView().findViewById<View>(R.id.player_controls_divider)?.visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.player_controls_elapsed_tv)?.visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.player_controls_duration_tv)?.visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.tv_sp_subtitle)?.visibility = View.VISIBLE
            mTimeVisible = false
        } else {
            requireView().findViewById<TextView>(R.id.tv_ellapsed).visibility = View.VISIBLE
            requireView().findViewById<SeekBar>(R.id.sb_playable_progress).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_duration).visibility = View.VISIBLE
            // Only songs show the compact time labels
            if (isSong) {
                // Songs show the compact elapsed and duration labels in place of the subtitle.
                requireView().findViewById<View>(R.id.player_controls_divider)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.player_controls_elapsed_tv)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.player_controls_duration_tv)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.tv_sp_subtitle)?.visibility = View.INVISIBLE
                mTimeVisible = true
            } else {
                requireView().findViewById<View>(R.id.player_controls_divider)?.visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.player_controls_elapsed_tv)?.visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.player_controls_duration_tv)?.visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.tv_sp_subtitle)?.visibility = View.VISIBLE
                mTimeVisible = false
            }
        }

        // Podcasts and bursts show the rewind/forward buttons instead of previous/scan
        if (isPodcast || playable is MyBurst) {
            // Podcasts and bursts swap previous/scan for the -15/+30 seek buttons; other types
            // show previous/scan.
            requireView().findViewById<Button>(R.id.ib_sp_rewind).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ib_sp_previous).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.ib_sp_forward).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.ib_sp_scan).visibility = View.INVISIBLE


        } else {
            requireView().findViewById<Button>(R.id.ib_sp_rewind).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ib_sp_previous).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.ib_sp_forward).visibility = View.INVISIBLE
            requireView().findViewById<ImageButton>(R.id.ib_sp_scan).visibility = View.VISIBLE
        }

        // Set favorite image
        updateFavoriteIcon(playable, false)
    }

    /**
     * Looks up the item in the favourites by an id and type key, and draws both star buttons
     * filled when it is a favourite or favoriteSelected is true.
     */
    private fun updateFavoriteIcon(playable: Playable, favoriteSelected: Boolean) {

        // Keys: episodes use podcastId with type 1, or id 0 when it is null; bursts use rank with
        // type 5, or -1 when it is null; others use their own id and type.
        var id: Long = 0
        var type = 0

        if (playable is PodcastEpisode) {
            playable.podcastId?.let {
                id = it.toLong()
            }
            type = 1
        } else if (playable is MyBurst) {
            id = playable.rank?.toLong() ?: -1L
            type = 5
        } else {
            id = playable.id
            type = playable.type
        }

        // Check if the playable entity is present in the favorites
        if (UserSelectedEntityManager.instance?.isFavorite(id, type) == true || favoriteSelected) {
            // A null UserSelectedEntityManager counts as not a favourite unless favoriteSelected
            // is true.
            requireView().findViewById<ImageView>(R.id.ib_sp_station_favs).setImageDrawable(resources.getDrawable(R.drawable.mytuner_vec_star_filled_compat))
            requireView().findViewById<ImageButton>(R.id.ib_icon_fav)?.setImageDrawable(resources.getDrawable(R.drawable.mytuner_vec_star_filled_compat))
        } else {
            requireView().findViewById<ImageView>(R.id.ib_sp_station_favs).setImageDrawable(resources.getDrawable(R.drawable.mytuner_vec_star_compat))
            requireView().findViewById<ImageButton>(R.id.ib_icon_fav)?.setImageDrawable(resources.getDrawable(R.drawable.mytuner_vec_star_compat))
        }
    }

    /**
     * Marks which bar is being dragged so the handler and the volume forwarding can react.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        seekBar?.let {
            if (it.id == R.id.sb_playable_progress) {
                mIsSeekingProgress = true
            } else if (it.id == R.id.player_volume_sb) {
                mIsSeekingVolume = true
            }
        }
    }

    /**
     * Ends a drag. The progress bar seeks to the chosen position and resumes handler updates.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.let {

            if (it.id == R.id.sb_playable_progress) {

                // Set the position
                val position = it.progress
                // The bar's progress is already in milliseconds, because its max is the duration
                // in milliseconds.
                playbackListener?.onSeekTo(position.toLong())
                mIsSeekingProgress = false

                // Example: releasing at 125,000 ms shows 00:02:05.
                val seconds = position / 1000
                requireView().findViewById<TextView>(R.id.tv_ellapsed).text =
                        if (seconds > 0 && seconds < 360000) {
                            java.lang.String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
                        } else {
                            "00:00:00"
                        }

            } else if (it.id == R.id.player_volume_sb) {
                mIsSeekingVolume = false
            }
        }
    }

    /**
     * Only the volume bar reacts here, and only during a user drag, so changes set in code are not
     * echoed to the listener. Progress-bar changes are applied only on release.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        seekBar?.let {
            if (it.id == R.id.player_volume_sb) {
                if (mIsSeekingVolume) {
                    updateVolumeIcon(it.progress)
                    playbackListener?.onVolumeChanged((it.progress))
                }
            }
        }
    }

    /**
     * Hides the static play buttons and starts the frame animations on both animated views.
     */
    private fun startPlayAnimation() {

        // Hide main ib and show no shadowed animation
        requireView().findViewById<ImageButton>(R.id.ib_icon_play)?.visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).visibility = View.INVISIBLE

        requireView().findViewById<ImageButton>(R.id.ib_sp_play_anim)?.visibility = View.VISIBLE
        var loadingAnimation = requireView().findViewById<ImageButton>(R.id.ib_sp_play_anim)?.drawable as? AnimationDrawable
        // The drawable needs the view as callback to invalidate it each frame. setVisible(true,
        // true) restarts it from the first frame.
        loadingAnimation?.callback = requireView().findViewById<ImageButton>(R.id.ib_sp_play_anim)
        loadingAnimation?.setVisible(true, true)
        loadingAnimation?.start()

        // Animate right player without shadow
        requireView().findViewById<ImageView>(R.id.ib_sp_detail_play_wrapper).visibility = View.VISIBLE
        loadingAnimation = requireView().findViewById<ImageView>(R.id.ib_sp_detail_play_wrapper).drawable as? AnimationDrawable
        loadingAnimation?.callback = requireView().findViewById<ImageView>(R.id.ib_sp_detail_play_wrapper)
        loadingAnimation?.setVisible(true, true)
        loadingAnimation?.start()
    }

    /**
     * Reverses startPlayAnimation: stops both animations, detaches their callbacks and shows the
     * static play buttons again.
     */
    private fun stopPlayAnimation() {

        // Hide animated button and show play icon
        requireView().findViewById<ImageButton>(R.id.ib_sp_play_anim)?.visibility = View.INVISIBLE
        val loadingAnimation = requireView().findViewById<ImageButton>(R.id.ib_sp_play_anim)?.drawable as? AnimationDrawable
        loadingAnimation?.stop()
        loadingAnimation?.callback = null

        // Show play icon
        requireView().findViewById<ImageButton>(R.id.ib_icon_play)?.visibility = View.VISIBLE

        // Stop animation right player without shadow
        requireView().findViewById<ImageView>(R.id.ib_sp_detail_play_wrapper).visibility = View.INVISIBLE

        val detailLoadingAnimation = requireView().findViewById<ImageView>(R.id.ib_sp_detail_play_wrapper).drawable as? AnimationDrawable
        detailLoadingAnimation?.stop()
        detailLoadingAnimation?.callback = null

        // Show the detail play button again
        requireView().findViewById<ImageView>(R.id.ib_sp_detail_play).visibility = View.VISIBLE
    }

    /**
     * Queues the next progress tick 300 ms ahead, only while the state is PLAYING. A null state or
     * any other state ends the loop.
     */
    fun scheduleProgressUpdate() {
        val playbackState = PlayerManager.instance?.playbackState

        playbackState?.let {
            if (it.state != PlaybackStateCompat.STATE_PLAYING) {
                // Because let is inline, this return exits scheduleProgressUpdate itself.
                return
            }

            val message = mProgressHandler.obtainMessage(mProgressHandler.PROGRESS_UPDATE_MSG)
            // removeMessages drops only queued messages, not the one just obtained, so at most one
            // tick is ever pending.
            mProgressHandler.removeMessages(mProgressHandler.PROGRESS_UPDATE_MSG)

            // Schedule a new message
            mProgressHandler.sendMessageDelayed(message, 300)
        }
    }

    private fun consume(message: OnceValue<String>) {
    }

    /**
     * Interface definition of actions linked to playback.
     */
    interface PlayerPlaybackListener {
        fun onPauseRequested()
        fun onPlayRequested()
        fun onRetryRequested()
        /**
         * Position in milliseconds, from seekBy or from the progress bar.
         */
        fun onSeekTo(position: Long)
        /**
         * Receives the volume bar's progress, on the same scale getVolume returns.
         */
        fun onVolumeChanged(volumeValue: Int)
        fun onAlarmClicked()
        fun onSleepTimerClicked()
        fun onEqualizerClicked()
        /**
         * The result becomes the volume bar's progress and picks the icon using updateVolumeIcon's
         * 0/30/80 thresholds.
         */
        fun getVolume(): Int
    }
}

/**
 * Result of metadata extraction. Its components are destructured positionally in updateMetadata,
 * so the field order matters.
 */
private data class MetaData(val playableImageUrl: String,val playableTitle:String,val playableSubtitle:String,val playableDate:String)
