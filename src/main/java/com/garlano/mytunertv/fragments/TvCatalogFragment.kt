package com.garlano.mytunertv.fragments

import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.VerticalGridPresenter

import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.State
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.player.service.connection.MyMediaBrowserConnection
import com.garlano.mytunerlib.player.service.mapping.MapKeys
import com.garlano.mytunertv.R
import com.garlano.mytunertv.activities.TvCatalogActivity
import com.garlano.mytunertv.activities.TvPlayerInteractActivityConnectionListener
import com.garlano.mytunertv.activities.TvPlayerInteractActivityDataListener
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.managers.PicassoBackgroundManager
import com.garlano.mytunertv.models.TvBaseNavItem
import com.garlano.mytunertv.models.TvCollection
import com.garlano.mytunertv.presenters.TvCardPresenter
import com.garlano.mytunertv.utils.Conversion
import com.garlano.mytunertv.widgets.TVItemViewClickedListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Grid fragment that shows the content of the TvCollection passed in its arguments.
 */
class TvCatalogFragment : VerticalGridSupportFragment() {

    companion object {
        private const val COLUMNS = 4
        private const val ZOOM_FACTOR = 2
        private const val ENTRANCE_DELAY: Long = 250

        /** Argument key of the TvCollection to show */
        const val EXTRA_NAV_INFO: String = "EXTRA_NAV_INFO"
    }

    private var mAdapter: ArrayObjectAdapter? = null
    private var tvCollection: TvCollection? = null
    private var backgroundManager: PicassoBackgroundManager? = null
    private var entranceHandler: Handler? = null
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setupRowAdapter, because loadData uses this field once the delayed rows are
        // created.
        tvCollection = getParam()

        setupTitle()
        setupRowAdapter()
        prepareBackgroundManager()

        // Set a listener to when a card is clicked.
        onItemViewClickedListener =
            OnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
                TVItemViewClickedListener(requireActivity()).handleClick(item, arrayAdapterToArrayList())
            }

        // Set a listener to when a card is selected.
        setOnItemViewSelectedListener(OnItemViewSelectedListener { itemViewHolder, item, rowViewHolder, row ->
            when {
                // Selection can report a null item, and the background is left unchanged.
                item == null -> return@OnItemViewSelectedListener
                item is TvBaseNavItem ->
                    backgroundManager?.updateBackgroundWithBlur(requireActivity(), item.contentUri?.toString(), true)
                else -> { /* Do nothing. */
                }
            }
        })

        // The cast requires the host to be TvCatalogActivity and throws otherwise. The registered
        // listeners override nothing.
        with(requireActivity() as TvCatalogActivity) {
            setMediaBrowserConnectionDataListener(object : TvPlayerInteractActivityDataListener() {})
            setMediaBrowserConnectionListener(object : TvPlayerInteractActivityConnectionListener() {})
        }
    }

    private fun arrayAdapterToArrayList(): ArrayList<Any> {
        val objects = ArrayList<Any>()
        // Snapshot of the grid passed to the click handler. It is empty while the adapter does not
        // exist yet, during the entrance delay, and null entries are skipped.
        for (i in 0 until (mAdapter?.size() ?: 0)) mAdapter?.get(i)?.also { objects.add(it) }
        return objects
    }

    private fun setupRowAdapter() {
        val gridPresenter = VerticalGridPresenter(ZOOM_FACTOR)
        gridPresenter.numberOfColumns = COLUMNS
        setGridPresenter(gridPresenter)

        prepareEntranceTransition()

        // Rows are built only after ENTRANCE_DELAY, so the transition prepared above plays once
        // the adapter exists. The no-argument Handler posts to the thread's looper, which is the
        // main thread in onCreate.
        entranceHandler = Handler().apply {
            postDelayed({
                createRows()
                startEntranceTransition()
            }, ENTRANCE_DELAY)
        }
    }

    /**
     * Return favorites or recents data from user selected entity manager, newest first
     */
    private fun getFavoritesOrRecentsOrdered(entities: List<UserSelectedEntity>): GenericViewResult<List<Any>> {
        // Copies the entities and sorts them newest first, for example timestamps 5, 9, 7 become
        // 9, 7, 5. Equal timestamps keep their incoming order.
        return entities
            .toCollection(ArrayList())
            .sortedByDescending { it.timestamp }
            .toCollection(ArrayList())
            .run { GenericViewResult.Ok(this) }
    }

    /**
     * Load data inside options and put results in the grid adapter.
     * (Asynchronous)
     */
    private fun loadData() {

        val injectionManager = InjectionManager.getInstance(requireActivity().application)
        val mainRepository = injectionManager.mainRepository
        val localRepository = injectionManager.localRepository
        val preferences = injectionManager.preferences
        val tvLocationManager = injectionManager.tvLocationManager
        val generalRepository = injectionManager.generalRepository
        val userSelectedEntityManager = injectionManager.userSelectedEntityManager

        val rowItems = ArrayList<TvBaseNavItem>()

        loadJob?.cancel()
        loadJob = CoroutineScope(Job() + Dispatchers.Main).launch {

            // Clear first so a repeated load replaces the grid instead of appending to it.
            mAdapter?.clear()

            // The country may be absent, in which case its id and code are passed on as null.
            val countryId = preferences.getCurrentCountryId()
            val country = injectionManager.localRepository.getCountry(countryId)
            val lat = tvLocationManager.getLatitude()
            val lng = tvLocationManager.getLongitude()

            // Closest city to the current location, if known; lookup errors are ignored
            var nearestCity: City? = null
            if (lat != null && lng != null) {
                try {
                    nearestCity = localRepository.getClosestCity(lat, lng)
                } catch (e: Exception) {
                }
            }
            // The state is looked up only when a nearest city was found. Otherwise it stays null
            // and the radio queries are not filtered by state.
            var nearestState: State? =
                nearestCity?.let { city ->
                    generalRepository.getState(city.stateId)?.let { dao -> State(dao) }
                }

            tvCollection?.let { tvCollection ->

                /** Nullable.
                 *  Only the CITY, COUNTRY, STATE and GENRE queries use the metadata id
                 */
                val metaDataId = when (tvCollection.type) {
                    TvCollection.CREATOR.Type.CITY -> (tvCollection.metadata as? City)?.id
                    TvCollection.CREATOR.Type.COUNTRY -> (tvCollection.metadata as? Country)?.id
                    TvCollection.CREATOR.Type.STATE -> (tvCollection.metadata as? State)?.id
                    TvCollection.CREATOR.Type.GENRE -> (tvCollection.metadata as? Genre)?.id
                    else -> null
                }

                when (tvCollection.type) {
                    // Favourites, recently, most played and this week top are specifics
                    TvCollection.CREATOR.Type.FAVOURITES -> getFavoritesOrRecentsOrdered(userSelectedEntityManager.getAllFavorites())
                    TvCollection.CREATOR.Type.RECENTS -> getFavoritesOrRecentsOrdered(userSelectedEntityManager.getRecents())
                    TvCollection.CREATOR.Type.SHOW_PODCAST -> mainRepository.requestPodcastTop(country?.code, null)
                    TvCollection.CREATOR.Type.MUSIC -> mainRepository.requestMostPlayedTop()

                    // Here we just getting data with select default/specific params
                    TvCollection.CREATOR.Type.RADIO -> {
                        mainRepository.getRadiosBasedOnFiltersForTv(country?.id, nearestState?.id, null, -1)
                    }
                    TvCollection.CREATOR.Type.SEARCH_BY_MOST_POPULAR -> {
                        mainRepository.getRadiosBasedOnFiltersForTv(null, null, null, -1)
                    }
                    TvCollection.CREATOR.Type.SEARCH_BY_MOST_POPULAR_STATE -> {
                        mainRepository.getRadiosBasedOnFiltersForTv(null, nearestState?.id, null, -1)
                    }
                    TvCollection.CREATOR.Type.SEARCH_BY_CITY -> mainRepository.requestCitiesWithRadiosByCountry(countryId)
                    // CITY, COUNTRY, STATE and GENRE have a similar query
                    // using the metadata from the tvCollection object; without an id the result is empty
                    TvCollection.CREATOR.Type.CITY -> metaDataId.retrieveDataOrEmptyResponse(mainRepository.requestAllRadiosForCity(metaDataId ?: 0L))
                    TvCollection.CREATOR.Type.COUNTRY -> metaDataId.retrieveDataOrEmptyResponse(mainRepository.requestAllRadiosForCountry(metaDataId ?: 0L))
                    TvCollection.CREATOR.Type.STATE -> metaDataId.retrieveDataOrEmptyResponse(mainRepository.requestAllRadiosForState(metaDataId ?: 0L))
                    TvCollection.CREATOR.Type.GENRE -> metaDataId.retrieveDataOrEmptyResponse(mainRepository.requestAllRadiosForGenre(metaDataId ?: 0L))
                    TvCollection.CREATOR.Type.SEARCH_BY_COUNTRY -> mainRepository.requestCountries()
                    TvCollection.CREATOR.Type.SEARCH_BY_GENRE -> mainRepository.requestGenresWithRadiosForCountry(countryId)
                    TvCollection.CREATOR.Type.SEARCH_BY_STATE -> mainRepository.requestAllStatesForCountry(countryId)
                    // Latitude and longitude may be null here when the location is unknown.
                    TvCollection.CREATOR.Type.SEARCH_NEAR_ME -> mainRepository.getNearRadios(lat, lng)
                    TvCollection.CREATOR.Type.SHOW_PODCAST_EPISODE -> {
                        // Handle possible null podcast
                        (tvCollection.metadata as? Podcast)?.let { podcast -> mainRepository.requestPodcastEpisodes(podcast) } ?: GenericViewResult.Ok(emptyList())
                    }
                    // Getting most played radios as a fallback config
                    else -> mainRepository.requestMostPlayedTop()
                }
            }?.also {
                // Runs only when the collection is non-null and the branch produced a result.
                // addToPresenter also tolerates null.
                addToPresenter(it, rowItems, tvCollection)
            }

            // In case we have something to show, add data to adapter, otherwise show the error screen
            if (rowItems.size > 0)
                // The adapter was cleared above, so inserting at 0 makes it hold exactly these
                // items.
                mAdapter?.addAll(0, rowItems)
            else
                requireActivity()
                    .supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, TvErrorFragment())
                    .commit()
        }
    }

    private fun addToPresenter(
        result: GenericViewResult<List<Any>>?,
        rowItems: ArrayList<TvBaseNavItem>,
        tvCollection: TvCollection?
    ) {
        // Only an Ok result adds items. A null result or any other variant leaves rowItems
        // untouched.
        when (result) {
            is GenericViewResult.Ok -> {
                result.value.forEach { item ->
                    Conversion.toTvPresenterDataType(context, item, tvCollection)?.also { tvItem ->
                        rowItems.add(tvItem)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Creates the grid adapter and loads the content of the collection into it.
     */
    private fun createRows() {
        val cardPresenterSelector = TvCardPresenter()
        mAdapter = ArrayObjectAdapter(cardPresenterSelector)
        adapter = mAdapter
        loadData()
    }

    /**
     * Creates a title for the catalog fragment
     */
    private fun setupTitle() {
        // The title is empty when no collection was passed in the arguments.
        title = getParam()?.title.orEmpty()
    }

    /**
     * Method to return the collection passed in the fragment arguments.
     * @return The collection to show.
     */
    private fun getParam(): TvCollection? =
        arguments?.getParcelable<TvCollection>(EXTRA_NAV_INFO)

    /**
     * Method to return the result from the request if possible or an empty response otherwise.
     * @receiver Id to request, if null returns an empty response.
     * @param response Request response.
     * @return The request response or empty if id is null.
     */
    private fun Any?.retrieveDataOrEmptyResponse(response: GenericViewResult<List<Any>>?): GenericViewResult<List<Any>>? {
        // A null receiver always gives an empty Ok. Otherwise the response passes through
        // unchanged, including a null one.
        var result: GenericViewResult<List<Any>>? = response
        if (this == null) {
            val emptyList : List<Any> = ArrayList()
            result = GenericViewResult.Ok(emptyList)
        }
        return result
    }

    /**
     * Method that creates the background manager for the catalog fragment.
     */
    private fun prepareBackgroundManager() {
        backgroundManager = PicassoBackgroundManager(activity)
    }

    override fun onDestroy() {
        entranceHandler?.removeCallbacksAndMessages(null)
        loadJob?.cancel()
        super.onDestroy()
    }

    /**
     * Method called when fragment is detached.
     */
    override fun onDetach() {
        super.onDetach()
        // Releases the background manager together with the fragment's detachment from its
        // activity.
        backgroundManager?.release()
    }

    inner class MainActivityDataListener : MyMediaBrowserConnection.DataListener {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            Log.i("wow", "onPlayBackStateChanged()2 $state")
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // Pass the duration from the metadata to the player manager
            metadata?.bundle?.getLong(MapKeys.BUNDLE_EXTRA_OBJECT_DURATION)?.also { duration ->
                PlayerManager.getInstance()?.duration = duration
            }
        }
    }

    inner class MainActivityConnectionListener : MyMediaBrowserConnection.ConnectionListener {
        override fun onConnected() {
            Log.i("wow", "onConnected()")
        }

        override fun onDisconnected() {
            Log.i("wow", "onDisconnected()")
        }
    }
}
