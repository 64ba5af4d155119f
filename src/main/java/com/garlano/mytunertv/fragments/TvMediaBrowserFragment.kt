/*
 * Builds the leanback home screen that lists favourites, recents, remote home tabs, a stations
 * menu, top music, top podcasts and a preferences card, and drives a small player bar in the
 * custom title view. onAttach starts loadData, which rebuilds the shared collectionRows list in a
 * fixed order on the main thread and then hands it to the row adapter in one call; every header id
 * comes from one ever-growing counter. onActivityCreated registers a broadcast receiver for
 * country, recents, favourite, location, metadata and playback-state events, and onDetach
 * unregisters it. The player bar is refreshed from PlayerManager's current playable and state
 * through updatePlayerUIMetadata, updatePlayerUIPlaystate and updatePlayerUIFavoriteState. An
 * intent that carries an item id is resolved in a background coroutine and opened through the same
 * click handler the cards use.
 */
package com.garlano.mytunertv.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.core.content.ContextCompat
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.RadioTvMetadata
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.State
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.managers.MyTunerLocationManager
import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.managers.UserSelectedEntityManager
import com.garlano.mytunerlib.player.service.mapping.MapKeys
import com.garlano.mytunertv.R
import com.garlano.mytunertv.activities.TvPlayerActivity
import com.garlano.mytunertv.activities.TvPlayerInteractActivity
import com.garlano.mytunertv.activities.TvSearchActivity
import com.garlano.mytunertv.interfaces.TvFavoriteInteractionInterface
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.managers.PicassoBackgroundManager
import com.garlano.mytunertv.models.TvBaseNavItem
import com.garlano.mytunertv.models.TvCollection
import com.garlano.mytunertv.models.TvCountryPreferenceItem
import com.garlano.mytunertv.models.TvMenuItem
import com.garlano.mytunertv.models.TvShowMoreItem
import com.garlano.mytunertv.presenters.TvCardPresenter
import com.garlano.mytunertv.utils.Conversion
import com.garlano.mytunertv.widgets.TVItemViewClickedListener
import com.garlano.mytunertv.widgets.TvTitleView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.util.Arrays
import java.util.concurrent.atomic.AtomicLong

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Main browse screen with rows of favourites, recents, remote tabs, stations, music and podcasts.
 */
class TvMediaBrowserFragment : BrowseSupportFragment(),
    TvTitleView.PlayerActionListener,
    TvFavoriteInteractionInterface {

    /**
     * Created in onCreate before the selection listener that uses it is set, and released in
     * onDetach; it is null before onCreate, so every use goes through a safe call.
     */
    private var backgroundManager: PicassoBackgroundManager? = null
    /**
     * Source of every HeaderItem id. addAndGet hands out 1, 2, 3 and so on, and the counter is
     * never reset, so rows built by a later loadData get ids above all earlier ones.
     */
    private var collectionId = AtomicLong(0)
    /**
     * Scratch list for the load in progress: loadData clears it, the fill methods append to it
     * (recents are inserted), and the finished list is passed to the adapter with setItems.
     */
    private val collectionRows: ArrayList<ListRow> = ArrayList()
    /**
     * Assigned in onActivityCreated and read again in onDetach, where reading it unassigned would
     * throw.
     */
    private lateinit var eventsReceiver: BroadcastReceiver

    /**
     * Set as the fragment's adapter in onCreate; loadData reaches it through the adapter property
     * with a cast, not through this field.
     */
    private lateinit var rowsAdapter: ArrayObjectAdapter
    /**
     * The running loadData coroutine. A new loadData cancels it first, and the coroutine clears
     * this field itself when it ends, but only while it is still the current one.
     */
    private var synchronizeJob: Job? = null
    /**
     * Coroutine that resolves an item id from the launching intent; cancelled in onDetach.
     */
    private var intentJob: Job? = null

    /**
     * Picasso target for the player-bar artwork. Picasso keeps targets only weakly, so holding
     * this one in a field stops it from being collected before the image arrives.
     */
    private val imageTarget: Target = object : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        // The bitmap reaches the bar only when titleView is a TvTitleView; otherwise it is
        // dropped.
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            (titleView as? TvTitleView)?.setPlayerImageBitmap(bitmap)
        }

        // Only a non-null error drawable is shown; both loads in updatePlayerUIMetadata set the
        // station placeholder as that drawable.
        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            errorDrawable?.let {
                (titleView as? TvTitleView)?.setPlayerImageDrawable(it)
            }
        }
    }

    /**
     * Registers the events receiver once the activity exists. The receiver gets this fragment
     * along with the location manager, local repository and preferences, and it listens for the
     * six actions named below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val application = requireActivity().application
        val injectionManager = InjectionManager.getInstance(application)

        val tvBroadcastManager = injectionManager.tvBroadcastManager
        val tvLocationManager  = injectionManager.tvLocationManager
        val localRepository    = injectionManager.localRepository
        val preferences        = injectionManager.preferences

        // Bind to broadcast system
        eventsReceiver =
            TvMediaBrowserReceiver(this, tvLocationManager, localRepository, preferences)
        // The same receiver instance is passed to unregisterBroadcastReceiver in onDetach.
        tvBroadcastManager.registerBroadcastReceiver(
            eventsReceiver,
            "country-changed",
            "recents-changed",
            "favorite-changed",
            "location-updated",
            "metadata-changed",
            "playbackstate-changed"
        )
    }

    /**
     * Runs in a fixed order. The background manager must exist before the selection listener can
     * change backgrounds, and the adapter must be assigned before loadData's coroutine calls
     * setItems on it. The launching intent is handled last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prepareBackgroundManager()
        setupUIElements()
        setUpEventListeners()

        // Request a location update and load recents and favourites
        val injectionManager = InjectionManager.getInstance(requireActivity().application)
        // Passes this fragment to the location manager; results for the location permission
        // request code are forwarded from onRequestPermissionsResult.
        injectionManager.tvLocationManager.triggerLocationUpdate(this)
        injectionManager.userSelectedEntityManager.loadRecents()
        injectionManager.userSelectedEntityManager.loadLocalFavorites()

        // Rows use the default ListRowPresenter, while the cards inside each row use
        // TvCardPresenter (see createTvMediaListRow).
        rowsAdapter = ArrayObjectAdapter(ListRowPresenter())
        adapter = rowsAdapter

        // Apply style
        context?.theme?.applyStyle(R.style.myTunerTvBrowseStyle, true)

        // When a TvBaseNavItem card gains focus, the screen background becomes its content image,
        // dimmed; its contentUri is passed as a string, or as null when it has none. Other items
        // and null leave the background as it was.
        onItemViewSelectedListener = object : OnItemViewSelectedListener {
            override fun onItemSelected(
                itemViewHolder: Presenter.ViewHolder?, item: Any?,
                rowViewHolder: RowPresenter.ViewHolder, row: Row
            ) {
                if (item == null) return
                (item as? TvBaseNavItem)?.let { tvBaseNavItem ->
                    backgroundManager?.updateBackgroundWithBlur(
                        activity as Activity,
                        tvBaseNavItem.contentUri?.toString(),
                        dimImage = true)
                }
            }
        }
        // Card clicks go to TVItemViewClickedListener, the same class that handleReceivedIntent
        // uses to open an item named by an intent.
        setOnItemViewClickedListener(TVItemViewClickedListener(activity as Activity))

        // Check received extras
        handleReceivedIntent(requireActivity().intent)
    }

    /**
     * Only the location permission request code is handled. The permissions are passed on as a
     * copied array, together with the unchanged grant results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Location permission request
        if (requestCode == MyTunerLocationManager.LOCATION_PERMISSION_REQUEST_CODE)
            InjectionManager.getInstance(requireActivity().application).tvLocationManager?.onRequestPermissionsResult(
                this,
                requestCode,
                Arrays.copyOf(permissions, permissions.size),
                grantResults
            )
    }

    /**
     * Opens the item named by the launching intent. The id is the first path segment of the data
     * URI parsed as a Long, so a path of /42 gives 42; otherwise it is the long id extra. The
     * action picks the repository and the item type. The result is converted to a card item and
     * passed to handleClick with two flags: redirectToPlayer, which is false when extras are
     * absent, and startPlayable.
     */
    private fun handleReceivedIntent(intent: Intent?) {
        val radioSearchIntentAction     = context?.resources?.getString(R.string.tv_radio_search_intent_action)
        val radioNowPlayingIntentAction = context?.resources?.getString(R.string.tv_now_playing_radio_intent_action)
        val podcastSearchIntentAction   = context?.resources?.getString(R.string.tv_podcast_search_intent_action)
        val podcastNowPlayingIntentAction = context?.resources?.getString(R.string.tv_now_playing_podcast_ep_intent_action)
        val songSearchIntentAction      = context?.resources?.getString(R.string.tv_song_search_intent_action)
        val songNowPlayingIntentAction  = context?.resources?.getString(R.string.tv_now_playing_song_intent_action)

        val injectionManager = InjectionManager.getInstance(requireActivity().application)

        intent?.also {
            val data = it.data ?: Uri.EMPTY
            // The elvis fallback applies only when there is no path segment; with no segment and
            // no extras the id is null and nothing is launched.
            val idFromPath = data.pathSegments.firstOrNull()?.toLong()
                ?: it.extras?.getLong(context?.resources?.getString(R.string.tv_item_id_extra))
            val action = it.action

            val redirectToPlayer = it.extras?.getBoolean(context?.resources?.getString(R.string.tv_start_player_activity_extra)) ?: false
            // Stays true for search actions; the coroutine sets it to false for the three
            // now-playing actions, so handleClick receives false for those.
            var startPlayable    = true

            idFromPath?.also { id ->
                intentJob = GlobalScope.launch {
                    // Radio search and radio now-playing share one lookup. Podcast search and
                    // podcast now-playing are kept apart because the first fetches a podcast and
                    // the second a single episode.
                    val openRadioIntentAction =
                        action == radioSearchIntentAction || action == radioNowPlayingIntentAction

                    val openPodcastEpisodePlayerAction = action == podcastNowPlayingIntentAction

                    val podcastIntentAction = action == podcastSearchIntentAction

                    val songIntentAction = action == songSearchIntentAction || action == songNowPlayingIntentAction

                    // Fetch content
                    val navigationItem =
                        if (openRadioIntentAction)
                            injectionManager.radiosRepository.getRadioById(id)
                        else if (podcastIntentAction)
                            injectionManager.podcastsRepository.getPodcastById(id)
                                ?: (injectionManager.mainRepository.requestPodcastDetails(id) as? GenericViewResult.Ok)?.value
                        else if (songIntentAction)
                            injectionManager.mainRepository.requestSongById(id)
                        else if (openPodcastEpisodePlayerAction)
                            injectionManager.mainRepository.requestPodcastEpisode(id)
                        else null

                    if (action == radioNowPlayingIntentAction || action == podcastNowPlayingIntentAction ||
                        action == songNowPlayingIntentAction)
                        startPlayable = false

                    // Create and launch gui representation
                    navigationItem?.run {
                        // Every intent item is wrapped in a SHOW_PODCAST collection titled with
                        // the item's own title, whatever the action was.
                        val type    = TvCollection.CREATOR.Type.SHOW_PODCAST
                        val tvCol   = TvCollection(this.title, type)
                        // A null conversion result is skipped, so an item that Conversion cannot
                        // map opens nothing.
                        Conversion.toTvPresenterDataType(context, this, tvCol).also { item ->
                            if (item != null) {
                                val listener = TVItemViewClickedListener(requireActivity())
                                listener.handleClick(item, null, null, redirectToPlayer, startPlayable)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the first row load as soon as the fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadData()
    }

    /**
     * Rebuilds every row. The previous load is cancelled first. The new coroutine runs on the main
     * thread under its own parent Job, so it is not tied to the fragment's lifecycle and ends only
     * when it finishes, fails or is cancelled by a later call.
     */
    internal fun loadData() {
        synchronizeJob?.cancel()
        synchronizeJob = CoroutineScope(Job() + Dispatchers.Main).launch {
            // Clearing happens inside the coroutine, and the rows on screen stay as they are until
            // setItems replaces them at the end.
            collectionRows.clear()

            try {
                val activity = activity
                // Stops before any repository call when there is no activity or the fragment is
                // not added; the finally block still runs.
                if (activity == null || !isAdded) return@launch
                val injectionManager =
                    InjectionManager.getInstance(activity.application)

                // If getCountry cannot resolve the stored country id, or throws, defaultCountry is
                // null. The stations row then has only the country and near-me cards, and podcasts
                // fall back to the us chart.
                val defCountryId =
                    injectionManager.preferences.getCurrentCountryId()
                val defaultCountry: Country? =
                    try {
                        injectionManager.localRepository.getCountry(defCountryId)
                    } catch (exc: Exception) {
                        // do nothing
                        null
                    }

                // The on-screen row order: favourites, recents, remote tabs, stations menu,
                // music, podcasts, then the preferences row last. Recents are read once the rows
                // before them have loaded, so a recent added meanwhile (as by the program that
                // opened this screen) is not dropped when these rows replace the shown ones.
                fillUiWithFavorites()
                // This is the row count so far: 1 when favourites exist and 0 when they do not.
                // Rows are only appended until fillUiWithRecents runs, so this index always lies
                // within the list.
                val recentsPosition = collectionRows.size
                fillUiWithRemoteTabs()
                fillUiWithTopStationsAndRadios(defaultCountry)
                fillUiWithMusic()
                fillUiWithPodcasts(defaultCountry)
                fillUiWithRecents(recentsPosition)

                // The preferences row is built here rather than in a fill method and always ends
                // the list, holding a single card for the default-country preference.
                val id = collectionId.addAndGet(1)
                val title = getString(R.string.preferences_title)
                val headerItem = HeaderItem(id, title)
                val colItem = TvCollection(
                    getString(R.string.preferences_title),
                    TvCollection.CREATOR.Type.NONE
                )
                val listRowAdapter = ArrayObjectAdapter(TvCardPresenter())
                listRowAdapter.add(
                    TvCountryPreferenceItem(
                        getString(R.string.TRANS_PREF_DEFAULT_COUNTRY)
                    )
                )
                collectionRows.add(ListRow(headerItem, listRowAdapter))

                (adapter as ArrayObjectAdapter).setItems(collectionRows, null)
            } catch (exc: Throwable) {
                // Any failure, cancellation included, is logged. If it happens before setItems,
                // the rows on screen stay as they were.
                Log.e(TAG, "Failed to load browse rows", exc)
            } finally {
                // Cleared when the load ends, whether it completed, failed or was cancelled,
                // unless a newer load has already replaced it.
                if (synchronizeJob === coroutineContext[Job]) synchronizeJob = null
            }
        }
    }

    /**
     * Copies all favourites into a new list, sorts it with FavoritesTimestampComparator when it
     * holds two or more entries, and records in hasFavouritesAttachedToUI whether any exist.
     */
    internal fun retrieveFavorites(): ArrayList<UserSelectedEntity> {
        val favoritesList = ArrayList<UserSelectedEntity>()
        InjectionManager.getInstance(requireActivity().application)
            .userSelectedEntityManager
            .getAllFavorites()
            .let { favoritesList.addAll(it) }

        if (favoritesList.size > 1)
            favoritesList.sortWith(FavoritesTimestampComparator())

        hasFavouritesAttachedToUI = favoritesList.isNotEmpty()
        return favoritesList
    }

    /**
     * An empty favourites list gives no row, because createTvMediaListRow returns null for an
     * empty result. More than ten favourites give ten cards and a see-more card.
     */
    private fun fillUiWithFavorites() {
        val favoritesTitle = context?.resources?.getString(R.string.favourites_title) ?: ""
        val colItem = TvCollection(favoritesTitle, TvCollection.CREATOR.Type.FAVOURITES)
        val favorites = retrieveFavorites()
        createTvMediaListRowAndAdd(GenericViewResult.Ok(favorites), colItem)
    }

    /**
     * Set on every retrieveFavorites call; it is true only when the last read found at least one
     * favourite.
     */
    internal var hasFavouritesAttachedToUI = false

    /**
     * Copies all recents into a new list, sorts it with RecentsTimestampComparator when it holds
     * two or more entries, and records in hasRecentsAttachedToUI whether any exist.
     */
    internal fun retrieveRecents(): ArrayList<UserSelectedEntity> {
        val recentsList = ArrayList<UserSelectedEntity>()
        InjectionManager.getInstance(requireActivity().application)
            .userSelectedEntityManager
            .getRecents()
            .let { recentsList.addAll(it) }

        if (recentsList.size > 1)
            recentsList.sortWith(RecentsTimestampComparator())

        hasRecentsAttachedToUI = recentsList.isNotEmpty()
        return recentsList
    }

    /**
     * Unlike the other fill methods, this one inserts instead of appending, placing the recents
     * row at the index loadData captured right after favourites. An empty list adds nothing.
     */
    private fun fillUiWithRecents(position: Int) {
        val recentsTitle = context?.resources?.getString(R.string.recents_title) ?: ""
        val colItem = TvCollection(recentsTitle, TvCollection.CREATOR.Type.RECENTS)
        val recents = retrieveRecents()
        createTvMediaListRow(GenericViewResult.Ok(recents), colItem)?.let { collectionRows.add(position, it) }
    }

    /**
     * Set on every retrieveRecents call; it is true only when the last read found at least one
     * recent.
     */
    internal var hasRecentsAttachedToUI = false

    /** Prepare and load top stations and radios views */
    internal suspend fun fillUiWithTopStationsAndRadios(defaultCountry: Country?) {
        // Cards are added in this order when their conditions hold: top stations and top stations
        // for the state (both only when the closest city is in a state of the default country),
        // genre, country (always), city, and near me (always). With no default country the row is
        // just country and near me; with every condition met it holds six cards.
        if (activity == null || !isAdded) return

        val injectionManager = InjectionManager.getInstance(requireActivity().application)
        val mainRepo = injectionManager.mainRepository
        val localRepo = injectionManager.localRepository
        val generalRepo = injectionManager.generalRepository
        val tvLocationManager = injectionManager.tvLocationManager

        var hasState = false
        var state: State? = null
        // A closest city is looked up only when both coordinates are known; a lookup that throws
        // counts as no city.
        val closestCity =
            if (tvLocationManager?.getLatitude() != null && tvLocationManager.getLongitude() != null) {
                try {
                    localRepo.getClosestCity(tvLocationManager.getLatitude()!!, tvLocationManager.getLongitude()!!)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }

        if (closestCity != null) {
            // A state applies only when the default country uses states and the closest city
            // belongs to that country; otherwise neither top card is added.
            if (defaultCountry != null && defaultCountry.useStates && closestCity.countryId == defaultCountry.id) {
                hasState = true
                state = State(generalRepo.getState(closestCity.stateId))
            }
        }

        val items = arrayListOf<TvMenuItem>()

        if (hasState) {
            TvCollection(requireContext().getString(R.string.TRANS_MENU_ROW_STATIONS_TOP),
                TvCollection.CREATOR.Type.SEARCH_BY_MOST_POPULAR).apply {
                items.add(
                    TvMenuItem(
                        title,
                        null,
                        R.drawable.mytunertv_card_placeholder,
                        this
                    )
                )
            }
        }

        // Rechecks the conditions behind hasState and adds one more: the state's own country must
        // match. The card title is the top-stations text, a dash and the state name, for example
        // "<top text> - Ohio".
        if (hasState && defaultCountry != null && defaultCountry.useStates && tvLocationManager?.getLatitude() != null && tvLocationManager.getLongitude() != null && state != null && state.countryId == defaultCountry.id) {
            val name = state.name
            val title = "${requireContext().getString(R.string.TRANS_MENU_ROW_STATIONS_TOP)} - $name"
            TvCollection(title, TvCollection.CREATOR.Type.SEARCH_BY_MOST_POPULAR_STATE).apply {
                items.add(
                    TvMenuItem(
                        title,
                        null,
                        R.drawable.mytuner_vec_tv_icon_tops_complete,
                        this
                    )
                )
            }
        }

        if (defaultCountry != null) {
            // The genre card appears only for an Ok result with at least one genre; an error
            // result just leaves the card out without failing the load.
            val genresResult = generalRepo.getGenresWithRadiosForCountry(defaultCountry.id)

            if (genresResult is GenericViewResult.Ok && genresResult.value.isNotEmpty()) {
                    val menuTitle = requireContext().getString(R.string.TRANS_MENU_ROW_STATIONS_GENRE)
                    TvCollection(requireContext().getString(R.string.tv_genres_catalog_title, defaultCountry.name), TvCollection.CREATOR.Type.SEARCH_BY_GENRE).apply {
                        items.add(
                            TvMenuItem(
                                menuTitle,
                                null,
                                R.drawable.mytuner_vec_tv_icon_genre_complete,
                                this
                            )
                        )
                    }
            }

        }

        TvCollection(requireContext().getString(R.string.TRANS_MENU_ROW_STATIONS_COUNTRY), TvCollection.CREATOR.Type.SEARCH_BY_COUNTRY).apply {
            items.add(
                TvMenuItem(
                    this.title,
                    null,
                    R.drawable.mytuner_vec_tv_icon_country_complete,
                    this
                )
            )
        }

        if (defaultCountry != null) {
            // The city card needs an Ok count above zero; a count of 0 or an error leaves it out.
            val citiesResult = mainRepo.hasCitiesWithRadiosByCountry(defaultCountry.id)
            if (citiesResult is GenericViewResult.Ok && citiesResult.value > 0) {
                val menuTitle = requireContext().getString(R.string.TRANS_MENU_ROW_STATIONS_CITY)
                TvCollection(requireContext().getString(R.string.tv_cities_catalog_title, defaultCountry.name), TvCollection.CREATOR.Type.SEARCH_BY_CITY).apply {
                    items.add(
                        TvMenuItem(
                            menuTitle,
                            null,
                            R.drawable.mytuner_vec_tv_icon_city_complete,
                            this
                        )
                    )
                }
            }
        }

        TvCollection(requireContext().getString(R.string.TRANS_MENU_ROW_STATIONS_NEAR_ME), TvCollection.CREATOR.Type.SEARCH_NEAR_ME).apply {
            items.add(
                TvMenuItem(
                    this.title,
                    null,
                    R.drawable.mytuner_vec_tv_icon_near_me_complete,
                    this
                )
            )
        }

        createListRowForMenu(items)
    }

    /**
     * Appends the menu row under the stations header and adds nothing for an empty list, though
     * fillUiWithTopStationsAndRadios always supplies at least the country and near-me cards.
     */
    private fun createListRowForMenu(items: ArrayList<TvMenuItem>) {
        if (items.isNotEmpty()) {
            val headerItem = HeaderItem(collectionId.addAndGet(1), requireContext().getString(R.string.stations))
            val listRowAdapter = ArrayObjectAdapter(TvCardPresenter())
            items.forEach {
                listRowAdapter.add(it)
            }
            collectionRows.add(ListRow(headerItem, listRowAdapter))
        }
    }

    /** Prepare and load the top podcasts view */
    internal suspend fun fillUiWithPodcasts(defaultCountry: Country?) {

        val activity = activity
        if (activity == null || !isAdded) return
        val injectionManager: InjectionManager =
            InjectionManager.getInstance(activity.application)

        val colItemTypes = listOf(
            TvCollection.CREATOR.Type.SHOW_PODCAST
        )

        // Without a default country the podcast chart is requested for the us code.
        val countryCode = defaultCountry?.code ?: "us"

        // The list holds one type, so this makes one request and adds at most one row.
        for (colItemType in colItemTypes) {
            val result = injectionManager.mainRepository.requestPodcastTop(countryCode, null)
            createTvMediaListRowAndAdd(
                result, TvCollection(
                    getString(R.string.top_podcasts_title),
                    colItemType
                )
            )
        }
    }

    /** Prepare and load the most played music view */
    internal suspend fun fillUiWithMusic()
    {
        val activity = activity
        if (activity == null || !isAdded) return
        val injectionManager: InjectionManager =
            InjectionManager.getInstance(activity.application)

        // One request for the most-played chart; an error or empty result adds no row.
        injectionManager.mainRepository
            .requestMostPlayedTop()
            .also { result ->
                createTvMediaListRowAndAdd(
                    result, TvCollection(
                        getString(R.string.top_musics_title),
                        TvCollection.CREATOR.Type.MUSIC
                    )
                )
            }
    }

    /** Populate view with remote tabs */
    internal suspend fun fillUiWithRemoteTabs()
    {
        val activity = activity
        if (activity == null || !isAdded) return
        val injectionManager: InjectionManager = InjectionManager.getInstance(activity.application)
        val mainRepo = injectionManager.mainRepository
        // Requests the home tabs, drops the NEAR_ME and FAVORITES tabs, and expands the rest into
        // their items. This screen already builds its own favourites row and near-me card, so
        // those two tabs do not appear twice.
        val tabs =
            try {
                mainRepo.requestHomeTabs().let { home ->
                    home.tabs.filter { (tabId, _) ->
                        tabId != "NEAR_ME" && tabId != "FAVORITES"
                    }
                }.let {
                    mainRepo.getHomeTabsItems(it)
                }
            } catch (exc: Throwable) {
                // A failure here adds no remote rows and lets loadData go on to the next section.
                Log.e("Error", exc.message.toString())
                return
            }


        try {
            tabs.forEach { tab ->
                val items = tab.mItems
                if (items != null && items.isNotEmpty()) {
                    val responseList =
                        ArrayList<NavigationItem>().apply {
                            // Each tab is capped at MAX_CARD_DISPLAYED_PER_COLLECTION items before
                            // conversion. A tab of 25 items therefore gives ten cards and no
                            // see-more card, because createTvMediaListRow only ever sees those
                            // ten.
                            items.subList(0, minOf(items.size, MAX_CARD_DISPLAYED_PER_COLLECTION))
                                .forEach {
                                    // Every item is cast to NavigationItem. A failed cast ends the
                                    // loop through the catch below, and the rows of earlier tabs
                                    // stay in collectionRows.
                                    this.add(it as NavigationItem)
                                }
                        }

                    // Item Row
                    createTvMediaListRowAndAdd(
                        GenericViewResult.Ok(responseList),
                        TvCollection(
                            tab.mName,
                            TvCollection.CREATOR.Type.REMOTE
                        )
                    )
                }
            }
        } catch (exc: Throwable) {
            Log.e("Error", exc.message.toString())
            return
        }
    }

    /**
     * Appends the row only when createTvMediaListRow returns one.
     */
    private fun createTvMediaListRowAndAdd(
        result: GenericViewResult<List<Any>>,
        tvCollection: TvCollection
    ) {
        val listRow = createTvMediaListRow(result, tvCollection)
        listRow?.let { collectionRows.add(it) }
    }

    /**
     * Builds a row only for an Ok, non-empty result, under a fresh header id. The first ten items
     * become cards through Conversion, and when there are more, a see-more card carrying the
     * collection follows. For example, 14 results give ten cards and a see-more card, 10 results
     * give ten cards alone, and an error or an empty list gives null.
     */
    internal fun createTvMediaListRow(
        result: GenericViewResult<List<Any>>,
        tvCollection: TvCollection
    ): ListRow? {
        if (result is GenericViewResult.Ok && result.value.isNotEmpty()) {
            val list = result.value.subList(0, min(MAX_CARD_DISPLAYED_PER_COLLECTION, result.value.size))
            return ListRow(
                HeaderItem(
                    collectionId.addAndGet(1),
                    tvCollection.title
                ),
                ArrayObjectAdapter(TvCardPresenter()).apply {
                    list.forEach { item ->
                        add(Conversion.toTvPresenterDataType(context, item, tvCollection))
                    }
                    if (result.value.size > list.size) {
                        add(
                            TvShowMoreItem(
                                getString(R.string.see_more_item_title),
                                null,
                                tvCollection
                            )
                        )
                    }
                }
            )
        }
        return null
    }

    /**
     * Replaces leanback's title view with the custom layout, which fills the width and wraps its
     * height. The player-bar code casts titleView to TvTitleView and does nothing when that cast
     * fails.
     */
    override fun onInflateTitleView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tv_browse_title, parent, false)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return view
    }

    /**
     * Headers are shown, and pressing back from the rows returns to them; the badge, brand colour
     * and search icon colour come from app resources.
     */
    private fun setupUIElements() {
        title = getString(R.string.app_name)
        headersState = HEADERS_ENABLED
        isHeadersTransitionOnBackEnabled = true

        badgeDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.logo_my_tuner)
        // set fastLane (or headers) background color
        brandColor = ContextCompat.getColor(requireContext(), R.color.mytuner_old_main_color)
        // set search icon color
        searchAffordanceColor = ContextCompat.getColor(requireContext(), R.color.mytuner_second_color)
    }

    /**
     * Cancels the intent coroutine, unregisters the receiver added in onActivityCreated and
     * releases the background manager.
     */
    override fun onDetach() {
        super.onDetach()
        intentJob?.cancel()
        InjectionManager.getInstance(requireActivity().application)
            .tvBroadcastManager
            .unregisterBroadcastReceiver(eventsReceiver)
        backgroundManager?.release()
    }

    private fun setUpEventListeners() {
        setOnSearchClickedListener(searchOnClickListener)
    }

    /**
     * Shows or hides the player bar and fills in its text and artwork. Stopped, none and error
     * hide it; any other state, or no PlayerManager at all, shows it when a playable exists. For a
     * Radio, title is the stream metadata line and becomes the bar title, with the station name
     * beneath it, for example "Artist — Song" over "Station". Other playables, and a radio with a
     * null title, show the playable's own title and subtitle.
     */
    private fun updatePlayerUIMetadata(title: String? = null, albumCoverUrl: String? = null) {
        val titleView = titleView as? TvTitleView ?: return
        val playable: Playable? = PlayerManager.getInstance()?.currentPlayable?.value
        val playbackState: Int? = PlayerManager.getInstance()?.currentState?.state

        when (playbackState) {
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_ERROR -> titleView.setShowPlayer(false)
            else -> {
                titleView.setShowPlayer(playable != null)
                // For songs the favourite button is hidden but keeps its space, which matches
                // onFavsClicked ignoring songs.
                titleView.findViewById<ImageButton>(R.id.ib_icon_fav).visibility = if (playable is Song) View.INVISIBLE else View.VISIBLE

                val playerTitle    = if (playable is Radio) title else null
                val playerSubtitle = if (playerTitle != null) playable?.title else playable?.subtitle

                titleView.setPlayerTitle(playerTitle ?: playable?.title ?: "")
                titleView.setPlayerSubtitle(playerSubtitle ?: "")

                // For a radio, a non-empty album cover from the metadata takes priority over the
                // station image; other playables use their own image. When there is no URL, the
                // placeholder itself is loaded, so the previous artwork is still replaced.
                val url = if( playable is Radio ) albumCoverUrl.takeIf { !it.isNullOrEmpty() } ?: playable.imageUrl
                          else playable?.imageUrl
                val urlImage = url.takeIf { !it.isNullOrEmpty() }
                if (!urlImage.isNullOrEmpty()) {
                    Picasso.get()
                        .load(urlImage)
                        .resize(500, 500)
                        .centerInside()
                        .error(R.drawable.mytuner_vec_placeholder_stations)
                        .into(imageTarget)
                } else {
                    Picasso.get()
                        .load(R.drawable.mytuner_vec_placeholder_stations)
                        .centerInside()
                        .resize(500, 500)
                        .error(R.drawable.mytuner_vec_placeholder_stations)
                        .into(imageTarget)
                }
            }
        }
    }

    private val searchOnClickListener = View.OnClickListener {
        startActivity(
            Intent(context, TvSearchActivity::class.java)
        )
    }

    /**
     * Turns stream metadata into the player-bar line. Missing bundle values read as empty strings.
     * The line is "Artist — Song" when both are present, the artist alone when the song is empty,
     * and null when the artist is empty, even if a song is present. The pair is stored in
     * PlayerManager, which lets onStart restore it, and then applied to the bar; null metadata
     * changes nothing.
     */
    fun processMetadata(metadata: MediaMetadataCompat?) {
        if (metadata != null) {
            val albumCoverUrl = metadata.bundle
                .getString(MapKeys.BUNDLE_EXTRA_MUSIC_ALBUM_COVER) ?: ""
            val song   = metadata.bundle.getString(MapKeys.BUNDLE_EXTRA_MUSIC_SONG) ?: ""
            val artist = metadata.bundle.getString(MapKeys.BUNDLE_EXTRA_MUSIC_ARTIST) ?: ""

            val displayString = if (artist.isNotEmpty()) {
                if (song.isNotEmpty()) "$artist — $song" else artist
            } else null

            PlayerManager.getInstance()?.setCurrentPlayableMetadata(
                RadioTvMetadata(
                    displayString,
                    albumCoverUrl
                )
            )
            updatePlayerUIMetadata(displayString, albumCoverUrl)
        }
    }

    /**
     * Tapping the bar artwork opens the full player screen.
     */
    override fun onArtworkClicked() {
        startActivity(Intent(requireActivity(), TvPlayerActivity::class.java))
    }

    /**
     * Both overloads forward to the interface's default bodies; onFavsClicked chooses between
     * them.
     */
    override fun favoriteSelected(podcastId: Long) {
        super<TvFavoriteInteractionInterface>.favoriteSelected(podcastId)
    }

    override fun favoriteSelected(userSelectedEntity: UserSelectedEntity) {
        super<TvFavoriteInteractionInterface>.favoriteSelected(userSelectedEntity)
    }

    /**
     * Sends the favourite action according to the kind of playable. An episode acts on its parent
     * podcast id and does nothing when that id is null; other user-selectable entities act on
     * themselves; songs and anything else are ignored.
     */
    override fun onFavsClicked() {
        val playable = PlayerManager.getInstance()?.currentPlayable?.value
        when {
            playable is PodcastEpisode -> playable.podcastId?.also { favoriteSelected(it) }
            playable is UserSelectedEntity && playable !is Song -> favoriteSelected(playable)
            else -> {}
        }
    }

    /**
     * Maps the playback state to one call on the host activity: playing or buffering pauses,
     * stopped or paused plays, and error or connecting stops. Any other state, or none, does
     * nothing. The host activity must be a TvPlayerInteractActivity, because the cast throws
     * otherwise.
     */
    override fun onPlayStopClicked() {
        val playbackState: Int? = PlayerManager.getInstance()?.currentState?.state
        val playerInteractActivity = requireActivity() as TvPlayerInteractActivity
        when (playbackState) {
            PlaybackStateCompat.STATE_PLAYING,
            PlaybackStateCompat.STATE_BUFFERING  -> playerInteractActivity.onPausePressed()
            PlaybackStateCompat.STATE_STOPPED,
            PlaybackStateCompat.STATE_PAUSED     -> playerInteractActivity.onPlayPressed()
            PlaybackStateCompat.STATE_ERROR,
            PlaybackStateCompat.STATE_CONNECTING -> playerInteractActivity.onStopPressed()
        }
    }

    private fun prepareBackgroundManager() {
        backgroundManager = PicassoBackgroundManager(requireActivity())
    }

    /**
     * Restores the player bar from PlayerManager's stored metadata, playback state and favourite
     * state before attaching the bar's action listener, so the bar is current whenever the screen
     * becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        updatePlayerUIMetadata(PlayerManager.getInstance()?.getCurrentPlayableMetadata()?.displayString,
            PlayerManager.getInstance()?.getCurrentPlayableMetadata()?.albumCoverUrl)
        updatePlayerUIPlaystate()
        updatePlayerUIFavoriteState()

        (titleView as? TvTitleView)?.setPlayerActionListener(this)
    }

    /**
     * Uses the same visibility rules as updatePlayerUIMetadata. The play icon shows playing only
     * for STATE_PLAYING, so buffering shows as not playing.
     */
    fun updatePlayerUIPlaystate() {
        if (titleView is TvTitleView) {
            val titleView = titleView as TvTitleView
            val playable: Playable? = PlayerManager.getInstance()?.currentPlayable?.value
            val playbackState: Int? = PlayerManager.getInstance()?.currentState?.state

            when (playbackState) {
                PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_ERROR -> titleView.setShowPlayer(false)
                else -> {
                    titleView.setShowPlayer(playable != null)
                    titleView.findViewById<ImageButton>(R.id.ib_icon_fav).visibility = if (playable is Song) View.INVISIBLE else View.VISIBLE
                    titleView.setIsPlaying(PlayerManager.getInstance()?.currentState?.state  == PlaybackStateCompat.STATE_PLAYING)
                }
            }
        }
    }

    /**
     * Uses the same visibility rules, then sets the bar's favourite mark. An episode is checked by
     * its parent podcast id, with -1 when that id is null; any other playable is checked by its
     * own id. A missing playable or a missing UserSelectedEntityManager instance counts as not
     * favourite.
     */
    fun updatePlayerUIFavoriteState() {
        if (titleView is TvTitleView) {
            val titleView = titleView as TvTitleView
            val playable: Playable? = PlayerManager.getInstance()?.currentPlayable?.value
            val playbackState: Int? = PlayerManager.getInstance()?.currentState?.state
            when (playbackState) {
                PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_ERROR -> titleView.setShowPlayer(false)
                else -> {
                    titleView.setShowPlayer(playable != null)
                    titleView.findViewById<ImageButton>(R.id.ib_icon_fav).visibility = if (playable is Song) View.INVISIBLE else View.VISIBLE
                    val isFavorite: Boolean = playable?.let { safePlayable ->
                        // Entity type codes: 0 radio, 1 podcast, 2 song, -1 unknown
                        val userSelectedEntityType = when {
                            safePlayable is Radio -> LocalRepository.USER_SELECTED_ENTITIES_TYPE_RADIO
                            safePlayable is PodcastEpisode -> LocalRepository.USER_SELECTED_ENTITIES_TYPE_PODCAST
                            safePlayable is Song -> LocalRepository.USER_SELECTED_ENTITIES_TYPE_MUSIC
                            else -> LocalRepository.USER_SELECTED_ENTITIES_TYPE_NONE
                        }

                        val entityId = if (safePlayable is PodcastEpisode)
                            safePlayable.podcastId ?: -1L
                        else
                            safePlayable.id

                        UserSelectedEntityManager.instance?.isFavorite(entityId, userSelectedEntityType) ?: false
                    } ?: false
                    titleView.setIsFavorite(isFavorite)
                }
            }
        }
    }

    companion object {
        private val TAG = TvMediaBrowserFragment::class.java.simpleName
        /**
         * Cap on cards per row before the see-more card, and also the per-tab item cap in
         * fillUiWithRemoteTabs.
         */
        private const val MAX_CARD_DISPLAYED_PER_COLLECTION = 10
    }
}
