/*
 * Drives a TV playback screen. It has one controls row with previous, play/pause and next buttons
 * and an optional favorite star. Below it is a row of up to six shuffled suggestions related to
 * whatever PlayerManager is currently playing. The host TvPlayerActivity reports playback state
 * and metadata through a data listener, and the currentPlayable observer and a "favorite-changed"
 * broadcast also trigger updates; each of these refreshes titles, cover art, buttons or time and
 * then notifies the adapter so the controls row redraws. While the state is PLAYING, a Handler
 * message loop re-reads the position every 100 ms, and the suggestion and cover coroutines share
 * one parent Job that onDestroy cancels.
 */
package com.garlano.mytunertv.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.leanback.app.PlaybackSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ControlButtonPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnActionClickedListener
import androidx.leanback.widget.PlaybackControlsRow
import androidx.leanback.widget.PlaybackControlsRowPresenter
import androidx.lifecycle.Observer
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.RadioTvMetadata
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.managers.UserSelectedEntityManager
import com.garlano.mytunerlib.player.isSeekable
import com.garlano.mytunerlib.player.service.mapping.MapKeys
import com.garlano.mytunerlib.utility.Utils
import com.garlano.mytunertv.R
import com.garlano.mytunertv.activities.TvPlayerActivity
import com.garlano.mytunertv.activities.TvPlayerInteractActivity
import com.garlano.mytunertv.activities.TvPlayerInteractActivityConnectionListener
import com.garlano.mytunertv.activities.TvPlayerInteractActivityDataListener
import com.garlano.mytunertv.interfaces.TvFavoriteInteractionInterface
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.managers.PicassoBackgroundManager
import com.garlano.mytunertv.models.TvBaseNavItem
import com.garlano.mytunertv.models.TvCollection
import com.garlano.mytunertv.models.TvDescriptionWrapper
import com.garlano.mytunertv.presenters.TvCardPresenter
import com.garlano.mytunertv.presenters.TvDescriptionPresenter
import com.garlano.mytunertv.presenters.TvPreviewPresenter
import com.garlano.mytunertv.utils.Conversion
import com.garlano.mytunertv.widgets.TVItemViewClickedListener
import java.lang.ref.WeakReference
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The favorite action hands the current item to favoriteSelected, either as a podcast id or as a
 * UserSelectedEntity.
 */
class TvPlayerFragment : PlaybackSupportFragment(), TvFavoriteInteractionInterface {

    companion object {
        /**
         * Caps both the number of suggestion cards shown and the number of related radios
         * requested.
         */
        private const val LIMITED_SUGGESTIONS = 6
        /**
         * The only message code ProgressHandler reacts to; removing it before each send keeps at
         * most one refresh pending.
         */
        private const val REFRESH_MESSAGE = 1
        /**
         * Milliseconds between position refreshes while playing.
         */
        private const val REFRESH_DELAY = 100L
    }

    /**
     * Holds the controls row at index 0 and the suggestions row after it; notifyControlsUpdated
     * relies on that position.
     */
    private lateinit var rowsAdapter: ArrayObjectAdapter
    private lateinit var playbackControlsRow: PlaybackControlsRow
    /**
     * On-screen order follows insertion: previous, play/pause, next, then the favorite star
     * appended last when it is shown.
     */
    private lateinit var primaryActionsAdapter: ArrayObjectAdapter
    private lateinit var playPauseAction: PlaybackControlsRow.PlayPauseAction
    private lateinit var skipNextAction: PlaybackControlsRow.SkipNextAction
    private lateinit var skipPreviousAction: PlaybackControlsRow.SkipPreviousAction
    private lateinit var favoriteAction: FavoriteAction
    private var backgroundManager: PicassoBackgroundManager? = null

    private lateinit var suggestionsAdapter: ArrayObjectAdapter
    /**
     * Kept as a field because it is removed from rowsAdapter when there are no suggestions and
     * added back later.
     */
    private lateinit var suggestionsRow: ListRow
    /**
     * Parent job for the coroutines launched by updateSuggestions and updateImages.
     */
    private val synchronizedUpdateRelated: Job = Job()
    /**
     * The latest cover-art load, cancelled before a newer one starts.
     */
    private var imageJob: Job? = null

    /**
     * Posts the periodic position refresh.
     */
    private val progressHandler = ProgressHandler(this)

    /**
     * Last extrapolated playback position in milliseconds, computed by refreshCurrentPosition.
     */
    private var mElapsed: Long = 0

    /**
     * Assigned during onCreate and unregistered in onDestroy; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var broadcastReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Released again in onDetach.
        backgroundManager = PicassoBackgroundManager(activity)

        setOnItemViewClickedListener(TVItemViewClickedListener(requireActivity()))

        // setup runs before the receiver is registered, so the favorite button it updates already
        // exists when a broadcast arrives.
        setup()
        broadcastReceiverRegistration()

        // Keeps the controls visible instead of fading them out after inactivity.
        isControlsOverlayAutoHideEnabled = false

        // Back finishes the host activity on key down; returning false still lets the event reach
        // the default handling.
        setOnKeyInterceptListener(View.OnKeyListener { _, _, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) && (event.keyCode == KeyEvent.KEYCODE_BACK)) {
                requireActivity().finish()
            }
            false
        })
    }

    /**
     * Builds the rows, wires button clicks and subscribes to player updates. It needs an attached
     * activity that is a TvPlayerActivity, or the cast below throws ClassCastException.
     */
    private fun setup() {
        // The controls row is drawn with TvDescriptionPresenter for its text area; list rows use
        // the standard list presenter.
        val presenterSelector = ClassPresenterSelector()
        val playbackControlsActivityPresenter = PlaybackControlsRowPresenter(TvDescriptionPresenter())
        presenterSelector.apply {
            addClassPresenter(PlaybackControlsRow::class.java, playbackControlsActivityPresenter)
            addClassPresenter(ListRow::class.java, ListRowPresenter())
        }
        rowsAdapter = ArrayObjectAdapter(presenterSelector)

        val tvDescWrapper = TvDescriptionWrapper()

        // The wrapper is the mutable item whose title and subtitle updateTitles rewrites.
        playbackControlsRow = PlaybackControlsRow(tvDescWrapper)
        rowsAdapter.add(playbackControlsRow)

        primaryActionsAdapter = ArrayObjectAdapter(ControlButtonPresenterSelector())
        playbackControlsRow?.primaryActionsAdapter = primaryActionsAdapter

        val context = requireActivity()

        playPauseAction = PlaybackControlsRow.PlayPauseAction(context)
        skipNextAction = PlaybackControlsRow.SkipNextAction(context)
        skipPreviousAction = PlaybackControlsRow.SkipPreviousAction(context)
        favoriteAction = FavoriteAction(context)

        primaryActionsAdapter.add(skipPreviousAction)
        primaryActionsAdapter.add(playPauseAction)
        primaryActionsAdapter.add(skipNextAction)

        val suggestionHeader = HeaderItem(0L, getString(R.string.TRANS_PLAYER_SUGGESTIONS))
        suggestionsAdapter = ArrayObjectAdapter(TvCardPresenter())
        suggestionsRow = ListRow(suggestionHeader, suggestionsAdapter)
        rowsAdapter.add(suggestionsRow)
        // The first lookup uses whatever is playing at this moment and may remove the row again if
        // nothing is found.
        updateSuggestions()

        playbackControlsActivityPresenter.backgroundColor = ContextCompat.getColor(requireActivity(), R.color.mytuner_old_main_color)

        val playerManager = PlayerManager.getInstance()

        val playerActivity = requireActivity() as TvPlayerActivity
        playerActivity.setMediaBrowserConnectionDataListener(object : TvPlayerInteractActivityDataListener() {
            // A state change updates the play/pause icon, restarts or ends the progress loop, and
            // redraws.
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                super.onPlaybackStateChanged(state)
                updatePlayButton()
                queueNextRefresh(REFRESH_DELAY)
                notifyControlsUpdated()
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                super.onMetadataChanged(metadata)
                metadata?.let {
                    // Missing keys give empty strings rather than null, so the isNotEmpty checks
                    // below are safe.
                    val album = it.bundle.getString(MapKeys.BUNDLE_EXTRA_MUSIC_ALBUM_COVER, "")
                    val song = it.bundle.getString(MapKeys.BUNDLE_EXTRA_MUSIC_SONG, "")
                    val artist = it.bundle.getString(MapKeys.BUNDLE_EXTRA_MUSIC_ARTIST, "")

                    // Artist "A" with song "S" gives "A — S", and artist alone gives "A". An empty
                    // artist gives null even when a song is present, so updateTitles falls back to
                    // the item's own title.
                    val display = if (artist.isNotEmpty()) {
                        if (song.isNotEmpty()) "$artist — $song" else artist
                    } else {
                        null
                    }

                    // Stored before updateTitles and updateImages because both read it back
                    // through getCurrentPlayableMetadata.
                    PlayerManager.getInstance()?.setCurrentPlayableMetadata(RadioTvMetadata(display, album))

                    updateTitles()
                    updateImages()
                }

                // getLong returns 0 for a missing key, which onDurationChanged ignores.
                metadata?.bundle?.getLong(MapKeys.BUNDLE_EXTRA_OBJECT_DURATION)?.let {
                    onDurationChanged(it)
                }

                updateControls()
                notifyControlsUpdated()
            }
        })

        playerActivity.setMediaBrowserConnectionListener(object : TvPlayerInteractActivityConnectionListener() {})

        playbackControlsActivityPresenter.setOnActionClickedListener(OnActionClickedListener { action ->
            when (action.id) {
                playPauseAction.id -> {
                    // Stopped or paused plays, and playing or buffering pauses. Error or
                    // connecting stops, and any other state, or no PlayerManager, does nothing.
                    when (playerManager?.currentState?.state) {
                        PlaybackStateCompat.STATE_STOPPED,
                        PlaybackStateCompat.STATE_PAUSED -> playerActivity.onPlayPressed()
                        PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.STATE_BUFFERING -> playerActivity.onPausePressed()
                        PlaybackStateCompat.STATE_ERROR,
                        PlaybackStateCompat.STATE_CONNECTING -> playerActivity.onStopPressed()
                        else -> {
                            // no-op
                        }
                    }
                }
                favoriteAction.id -> {
                    val current = playerManager?.currentPlayable?.value
                    // For an episode the favorite is the parent podcast by id; an episode with no
                    // podcastId falls through to the UserSelectedEntity check.
                    if (current is PodcastEpisode && (current.podcastId != null)) {
                        favoriteSelected(current.podcastId as Long)
                    } else if (current is UserSelectedEntity) {
                        favoriteSelected(current)
                    }
                }
                // Skipping goes straight to the PlayerManager playlist rather than through the
                // activity.
                skipNextAction.id -> playerManager?.playNextInPlaylist()
                skipPreviousAction.id -> playerManager?.playPreviousInPlaylist()
            }
        })

        adapter = rowsAdapter

        // Tied to this fragment's lifecycle. Each new non-null item is sent to the player when the
        // host can play it, then the controls, progress loop, suggestions and background are all
        // refreshed.
        PlayerManager.getInstance()?.currentPlayable?.observe(this, Observer {
            it ?: return@Observer
            if (requireActivity() is TvPlayerInteractActivity) {
                (requireActivity() as TvPlayerInteractActivity).sendPlayCommand(it)
            }

            updateAllControllsMetadataIncluded()
            queueNextRefresh(REFRESH_DELAY)
            updateSuggestions()
            updateBackground(it)

            // Rebuilt on every change: for a Song it holds one null entry for TvPreviewPresenter,
            // and for any other item it is empty.
            val adapter = ArrayObjectAdapter(TvPreviewPresenter())

            if (it is Song) {
                adapter.add(null)
            }

            playbackControlsRow.secondaryActionsAdapter = adapter
        })
    }

    /**
     * Songs get no star. For other items the star is appended, and the indexOf check keeps it from
     * being added twice; then every button is rebound.
     */
    private fun showOrHideFavoriteAction() {
        if (PlayerManager.getInstance()?.currentPlayable?.value is Song) {
            primaryActionsAdapter.remove(favoriteAction)
        } else {
            if (-1 == primaryActionsAdapter.indexOf(favoriteAction)) {
                primaryActionsAdapter.add(favoriteAction)
            }
        }

        primaryActionsAdapter.notifyArrayItemRangeChanged(0, primaryActionsAdapter.size())
    }

    /**
     * Listens for the "favorite-changed" action through the injected broadcast manager so the star
     * follows changes made elsewhere.
     */
    private fun broadcastReceiverRegistration() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "favorite-changed" -> {
                        updateFavoriteButton()
                        notifyControlsUpdated()
                    }
                }
            }
        }

        val manager = InjectionManager.getInstance(requireActivity().application)
        manager.tvBroadcastManager.registerBroadcastReceiver(broadcastReceiver, "favorite-changed")
    }

    @Synchronized
    fun updateControls() {
        // -1 means no buffered position; updateTime leaves bufferedPosition alone for that value.
        updateControls(-1)
    }

    @Synchronized
    fun updateControls(buffer: Long) {
        showOrHideFavoriteAction()
        updatePlayButton()
        updateFavoriteButton()
        // With no position given, updateTime leaves a seekable item's row unchanged. It only
        // resets non-seekable items to -1.
        updateTime(buffer = buffer)
    }

    @Synchronized
    fun updateAllControllsMetadataIncluded() {
        updateTitles()
        updateImages()
        updateControls()
        notifyControlsUpdated()
    }

    fun updateBackground(item: Playable) {
        // Uses imageUrl as is, whereas updateImages passes a 1000x1000 converted URL to the same
        // manager.
        backgroundManager?.updateBackgroundWithBlur(requireActivity(), item.imageUrl, true)
    }

    @Synchronized
    private fun notifyControlsUpdated() {
        // Rebinds only the controls row at index 0; the suggestions row is not redrawn.
        rowsAdapter.notifyArrayItemRangeChanged(0, 1)
    }

    @Synchronized
    private fun updateSuggestions() {
        CoroutineScope( synchronizedUpdateRelated+ Dispatchers.Main ).launch {
            val relatedItems = arrayListOf<TvBaseNavItem>()

            val manager = InjectionManager.getInstance(requireActivity().application)
            val mainRepository = manager.mainRepository

            val currentPlayable = PlayerManager.getInstance()?.currentPlayable?.value

            // A radio first gets its station's podcasts. Related radios from the same country are
            // requested only when that yields nothing.
            if (currentPlayable is Radio) {
                val stationPodcasts = mainRepository.requestStationPodcasts(currentPlayable.id)
                if (stationPodcasts is GenericViewResult.Ok) {
                    val relatedCollection = TvCollection(getString(R.string.top_podcasts_title), TvCollection.CREATOR.Type.SHOW_PODCAST)
                    processSuggestionsToTvBaseNavItem(stationPodcasts.value, relatedCollection, relatedItems)
                }

                if (relatedItems.isEmpty()) {
                    val related = mainRepository.requestRelatedRadios(currentPlayable.id, currentPlayable.country, LIMITED_SUGGESTIONS)
                    val relatedCollection = TvCollection(getString(R.string.top_radios_title), TvCollection.CREATOR.Type.RADIO)
                    processSuggestionsToTvBaseNavItem(related, relatedCollection, relatedItems)
                }
            } else if (currentPlayable is PodcastEpisode) {
                // An episode without a podcastId yields an empty list and so no suggestions.
                val relatedPodcasts = currentPlayable.podcastId?.let { mainRepository.requestRelatedPodcasts(it) }
                val relatedCollection = TvCollection(getString(R.string.top_podcasts_title), TvCollection.CREATOR.Type.SHOW_PODCAST_EPISODE)
                processSuggestionsToTvBaseNavItem(relatedPodcasts ?: emptyList(), relatedCollection, relatedItems)
            } else if (currentPlayable is Song) {
                when (val top = mainRepository.requestMostPlayedTop()) {
                    is GenericViewResult.Ok -> {
                        val relatedCollection = TvCollection(getString(R.string.top_musics_title), TvCollection.CREATOR.Type.MUSIC)
                        processSuggestionsToTvBaseNavItem(top.value, relatedCollection, relatedItems)
                    }
                    else -> { /* no-op */ }
                }
            }

            // Cleared before deciding, so cards for the previous item never remain.
            suggestionsAdapter.clear()

            if (relatedItems.isEmpty()) {
                rowsAdapter.remove(suggestionsRow)
            } else {
                // A previously removed row is re-added at the end, which is after the controls
                // row.
                if (rowsAdapter.indexOf(suggestionsRow) == -1) {
                    rowsAdapter.add(suggestionsRow)
                }
                // Shuffled, then the first six are kept: 10 results show 6 cards, while 3 results
                // show all 3.
                relatedItems.shuffle()
                suggestionsAdapter.addAll(0, relatedItems.subList(0, minOf(LIMITED_SUGGESTIONS, relatedItems.size)))
            }
        }
    }

    /**
     * Converts each raw item and drops those that convert to null. It appends to relatedItems
     * rather than replacing it, and a null or empty response adds nothing, so the caller's isEmpty
     * check can choose a fallback.
     */
    private fun processSuggestionsToTvBaseNavItem(response: List<Any>?, tvCollection: TvCollection, relatedItems: ArrayList<TvBaseNavItem>) {
        val tempArray = arrayListOf<TvBaseNavItem>()

        if (!response.isNullOrEmpty()) {
            for (item in response) {
                val tvItem = Conversion.toTvPresenterDataType(context, item, tvCollection)

                if (tvItem != null) {
                    tempArray.add(tvItem)
                }
            }

            if (tempArray.isNotEmpty())
                relatedItems.addAll(tempArray)
        }
    }

    @Synchronized
    private fun updateTitles() {
        val playable: Playable = PlayerManager.getInstance()?.currentPlayable?.value ?: return
        val displayName: String? = if (playable is Radio) PlayerManager.getInstance()?.getCurrentPlayableMetadata()?.displayString else null
        val description = playbackControlsRow?.item
        if (description is TvDescriptionWrapper) {
            description.title = displayName ?: playable.title
            description.subTitle = if (displayName != null) playable.title else playable.subtitle
        }
    }

    @Synchronized
    private fun updateImages() {
        // Skipped when detached, since the steps below need an activity and context.
        if (!isAdded || (activity == null)) {
            return
        }

        // Captured before the new load so the old bitmap can be recycled once replaced.
        val previousDrawable = playbackControlsRow?.imageDrawable as? BitmapDrawable

        val playable = PlayerManager.getInstance()?.currentPlayable?.value ?: return
        val albumCoverArt = playable.imageUrl
        // For anything but a radio this is "", which sends the URL choice below to the item's own
        // image.
        val musicMetadataAlbumCover = if (playable is Radio) PlayerManager.getInstance()?.getCurrentPlayableMetadata()?.albumCoverUrl else ""


        // A newer image replaces one still loading, so an older cover can't overwrite it.
        imageJob?.cancel()
        imageJob = CoroutineScope(synchronizedUpdateRelated + Dispatchers.Main).launch {
            try {
                // Choice: the radio metadata cover if present, else the radio's imageUrl as is,
                // else any other item's imageUrl converted to 300x300.
                val url = if (musicMetadataAlbumCover.isNullOrEmpty()) {
                    if (playable is Radio) albumCoverArt else Utils.convertImageToOtherDimension(albumCoverArt.orEmpty(), 300, 300)
                } else {
                    musicMetadataAlbumCover
                }

                // Download and decode run on the IO dispatcher, and the result is set back on the
                // main thread.
                val bitmap = withContext(Dispatchers.IO) {
                    URL(url).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                }
                playbackControlsRow?.setImageBitmap(context, bitmap)
            } catch (e: CancellationException) {
                throw e
            } catch (e: java.lang.Exception) {
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.mytunertv_card_placeholder_white)
                playbackControlsRow?.imageDrawable = drawable
            }
            // The row shows the new image before the one it replaces is recycled.
            notifyControlsUpdated()

            previousDrawable?.let {
                with(it.bitmap) {
                    if (!isRecycled) {
                        it.bitmap.recycle()
                    }
                }
            }
        }


        // Started right away, independent of the cover job.
        if (!albumCoverArt.isNullOrEmpty()) {
            backgroundManager?.updateBackgroundWithBlur(requireActivity(), Utils.convertImageToOtherDimension(albumCoverArt, 1000, 1000), true)
        }
    }

    @Synchronized
    private fun updatePlayButton() {
        val state = PlayerManager.getInstance()?.currentState ?: return

        // Index 0 shows the play icon and 1 the pause icon, so stopped or paused offers play and
        // every other state offers pause.
        val index = if ((state.state == PlaybackStateCompat.STATE_STOPPED) || (state.state == PlaybackStateCompat.STATE_PAUSED)) {
            0
        } else {
            1
        }

        playPauseAction.index = index
        playPauseAction.icon = playPauseAction.getDrawable(index)
    }

    @Synchronized
    private fun updateFavoriteButton() {
        val playable = PlayerManager.getInstance()?.currentPlayable?.value ?: return
        val isFavorite: Boolean

        // Entity type codes: 0 radio, 1 podcast, 2 song
        val type = if (playable is Radio) LocalRepository.USER_SELECTED_ENTITIES_TYPE_RADIO
        else if (playable is PodcastEpisode) LocalRepository.USER_SELECTED_ENTITIES_TYPE_PODCAST
        else if (playable is Song) LocalRepository.USER_SELECTED_ENTITIES_TYPE_MUSIC
        else LocalRepository.USER_SELECTED_ENTITIES_TYPE_NONE

        // An episode is looked up by its parent podcast id, or by -1 when it has none.
        val id = if (playable is PodcastEpisode) (playable.podcastId ?: -1L) else playable.id

        // Counts as favorite only when the manager exists and answers true; otherwise the outline
        // star is shown.
        isFavorite = UserSelectedEntityManager.instance?.isFavorite(id, type) == true

        val index = if (isFavorite) FavoriteAction.SOLID else FavoriteAction.OUTLINE
        favoriteAction?.index = index
        favoriteAction?.icon = favoriteAction.getDrawable(index)
    }

    fun onDurationChanged(duration: Long) {
        // A missing duration arrives as 0 and is ignored here.
        if (duration > 0) {
            // Set duration on playback manager
            PlayerManager.getInstance()?.apply {
                this.duration = duration
            }

            updateTime()
            queueNextRefresh(REFRESH_DELAY)
        }
    }

    @Synchronized
    private fun updateTime(currentPos: Long? = null, buffer: Long? = null) {
        val playerManager = PlayerManager.getInstance()

        val playable = playerManager?.currentPlayable?.value

        val duration = playerManager?.duration

        if ((playable != null) && playable.isSeekable && (duration != null)) {
            if (currentPos == null || (currentPos >= duration)) {
                return
            }

            playbackControlsRow?.apply {
                currentPosition = currentPos

                if (duration > 0) {
                    setDuration(duration)
                }

                if ((buffer != null) && (buffer != -1L)) {
                    bufferedPosition = buffer
                }
            }
        } else {
            // Non-seekable items, or those without a duration, show no progress: duration,
            // position and buffer all become -1.
            playbackControlsRow?.apply {
                setDuration(if ((playable != null) && playable.isSeekable && (duration != null)) duration else -1)
                currentPosition = -1
                bufferedPosition = -1
            }
        }
    }

    @Synchronized
    private fun refreshCurrentPosition() {
        val stateCompat = PlayerManager.getInstance()?.currentState ?: return
        val currentPlayableType = PlayerManager.getInstance()?.currentPlayable?.value

        if (currentPlayableType is Radio) return

        val timeDelta = SystemClock.elapsedRealtime() - stateCompat.lastPositionUpdateTime
        mElapsed = stateCompat.position + (timeDelta * stateCompat.playbackSpeed).toLong()
        val buffer = stateCompat.bufferedPosition

        updateTime(mElapsed, buffer)
        notifyControlsUpdated()
    }

    @Synchronized
    private fun queueNextRefresh(delay: Long) {
        val stateCompat = PlayerManager.getInstance()?.currentState ?: return

        if (stateCompat.state != PlaybackStateCompat.STATE_PLAYING) {
            updateTime(stateCompat.position)
            notifyControlsUpdated()
        } else {
            // Obtained before removeMessages but not yet queued, so the removal does not discard
            // it.
            val msg = progressHandler.obtainMessage(REFRESH_MESSAGE)

            progressHandler.removeMessages(REFRESH_MESSAGE)
            progressHandler.sendMessageDelayed(msg, delay)
        }
    }

    override fun onDestroy() {
        // Cancelling the parent job stops pending suggestion and cover loads. The receiver is
        // unregistered while the activity is still reachable through requireActivity.
        synchronizedUpdateRelated.cancel()
        val manager = InjectionManager.getInstance(requireActivity().application)
        manager.tvBroadcastManager.unregisterBroadcastReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        backgroundManager?.release()
    }

    /**
     * Clicks are matched by the id R.id.tv_favorite_action. The drawable array order must match
     * the constants: the filled star at 0 (SOLID) and the outline at 1 (OUTLINE).
     */
    class FavoriteAction(context: Context) : PlaybackControlsRow.MultiAction(R.id.tv_favorite_action) {
        companion object {
            const val SOLID = 0
            const val OUTLINE = 1
        }
        init {
            setDrawables(arrayOf(ContextCompat.getDrawable(context, R.drawable.mytunertv_vec_star_filled), ContextCompat.getDrawable(context, R.drawable.mytunertv_vec_star)))
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; once it is collected,
     * messages are ignored and the loop stops.
     */
    private class ProgressHandler(playerFragment: TvPlayerFragment) : Handler() {
        internal var playerFragment: WeakReference<TvPlayerFragment> = WeakReference(playerFragment)

        override fun handleMessage(msg: Message) {
            if (msg.what == REFRESH_MESSAGE) {
                // Each handled message refreshes the position and queues the next one;
                // queueNextRefresh stops the chain when playback is no longer PLAYING.
                playerFragment.get()?.apply {
                    refreshCurrentPosition()
                    queueNextRefresh(REFRESH_DELAY)
                }
            }
        }
    }
}
