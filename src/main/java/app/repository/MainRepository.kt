/*
 * Sits between callers and the remote API repository, the radio and podcast repositories, local
 * settings and session preferences. It turns their SimpleApiResult replies into Radio, Podcast,
 * PodcastEpisode, Song and related objects. How a failure reaches the caller depends on the
 * method: a passed-through or freshly built Exception result, an empty list, null, false, or a
 * thrown exception. initialize sets up the database and session, registers or re-authenticates the
 * device, and decides from stored timestamps and the locale whether to pull database deltas,
 * posting the outcome to statusLiveData. The nested classes resolve the station to show first and
 * order podcast episodes newest first by publish date.
 */
package app.repository

import com.garlano.mytunerlib.data.repository.CityNameComparator
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.garlano.mytunerlib.utility.Utils
import app.schedule.MusicInterest as MusicInterestItem
import app.schedule.Stream as RadioStream
import app.schedule.SportInterest as SportsInterestItem
import app.schedule.TeamRadio as TeamRadioOption
import app.util2.getLocaleString
import kotlinx.coroutines.coroutineScope
import app.network.result.SimpleApiResult
import app.network.result.mapResult
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import util.OnceValue
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.State
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.schedule.Stream
import database.entities.RadioStreamEntity as StreamEntity
import database.entities.RadioEntry
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Each constructor property is kept public and also copied into a private m-prefixed field. The
 * methods here use the private copies, and LastHeardStationLoader reaches mRadioRepo through its
 * MainRepository reference.
 */
class MainRepository(val apiService: GeneralRepository, val podcastRepo: PodcastsRepository, val radioRepo: RadiosRepository, val settings: LocalDataAccess, session: PreferencesHelper) {
    private val mAPIService: GeneralRepository = apiService
    private val mPodcastRepo: PodcastsRepository = podcastRepo
    private val mRadioRepo: RadiosRepository = radioRepo
    private val mDataRepo: LocalDataAccess = settings
    private val mSession: PreferencesHelper = session
    /**
     * Each initialize call posts here either true at once, when no update is due, or later the
     * Boolean from updateRadios. The value is wrapped in OnceValue.
     */
    val statusLiveData = MutableLiveData<OnceValue<Boolean>>()

    /**
     * Returns true only for an Ok login result. Error and Exception results both give false, and
     * the Ok value itself is not inspected.
     */
    suspend fun authenticate(email: String?, password: String?, us: String?, country: String?): Boolean {
        val req = mAPIService.loginUser(email, password, us, country)
        if (req is SimpleApiResult.Ok) {
            return true
        } else {
            return false
        }
    }

    /**
     * Forwards every argument to loginHuawei and returns true only for an Ok result. The result's
     * string form is logged at error level on every call, whatever the outcome.
     */
    suspend fun loginWithHuawei(
        email: String?,
        name: String?,
        photoUrl: String?,
        gender: Int?,
        us: String?,
        country: String?,
        token: String?
    ): Boolean {
        val req = mAPIService.loginHuawei(email, name, photoUrl, gender, us, country, token)
        Log.e("HUAWEI Login", req.toString())
        return req is SimpleApiResult.Ok
    }

    /** Same shape as loginWithHuawei: only the account id (as email) and the token are sent. */
    suspend fun loginGoogleAccount(
        email: String?,
        name: String?,
        photoUrl: String?,
        gender: Int?,
        us: String?,
        country: String?,
        token: String?
    ): Boolean = mAPIService.loginGoogle(email, token) is SimpleApiResult.Ok

    /** Registers an account (see GeneralRepository.registerUser); true when the server took it. */
    suspend fun loginHuaweiAccount(
        email: String?,
        password: String?,
        gender: String?,
        birthYear: Int?,
        facebookId: String?,
        facebookToken: String?,
        googleToken: String?
    ): Boolean = mAPIService.registerUser(facebookId, facebookToken, googleToken, null, email, password, gender, birthYear) is SimpleApiResult.Ok

    /**
     * Unlike registerDeviceRemote, which turns failures into false, this throws the carried
     * exception for both failure kinds and returns the server's Boolean on success.
     */
    suspend fun registerDevice(): Boolean {
        return when (val req = mAPIService.registerDevice()) {
            is SimpleApiResult.Ok -> req.value
            is SimpleApiResult.Exception -> throw req.exception
            is SimpleApiResult.Error -> throw req.exception
        }
    }

    /** Sends the push service's token to the server; true when it was taken. */
    suspend fun sendPushToken(token: String): Boolean = SendPushToken(this, token)()

    /**
     * Adds the entity to the remote favorites and stores it locally
     *
     * @param entity
     */
    suspend fun addFavorite(entity: UserSelectedEntity): Boolean {
        // The remote add runs first, and its result alone decides the return value. The local
        // step's own return value is ignored, so a false from AddSongTask still gives true. A
        // local step that throws gives false even when the server accepted the favorite.
        val req = AddFavoriteRequest(mAPIService, entity).request()
        return try {
            // Only Podcast, Song and MyBurstPlaylist entities get a local copy; any other entity
            // is only added remotely.
            when (entity) {
                is Podcast -> mPodcastRepo.addLocalPodcast(entity)
                is Song -> AddSongTask(entity).run()
                is MyBurstPlaylist -> AddPlaylistCoroutine(entity)()
                else -> {}
            }
            req is SimpleApiResult.Ok
        } catch (t: Throwable) {
            false
        }

    }

    /**
     * @param entity
     */
    suspend fun removeFavorite(entity: UserSelectedEntity): Boolean {
        // Only the remote removal is done here; unlike addFavorite, no local store is touched.
        return mAPIService.removeFavorite(entity) is SimpleApiResult.Ok

    }

    /**
     * The database manager and the session are set up synchronously before either coroutine below
     * is launched, so both launched blocks run after that setup.
     */
    fun initialize() {

        mDataRepo.databaseManager.initialize(mAPIService.context)

        MyTunerApp.getInstance().refreshSession()

        // Launched in its own Main-dispatcher scope, so no caller's cancellation reaches it.
        // Logged-in users re-register through authenticateRemote, and the registered flag is set
        // to true whatever that returns. Guests store the registration outcome, and app settings
        // are requested only after the device step finishes.
        CoroutineScope(Dispatchers.Main).launch {
            if (mSession.isLoggedIn) {
                authenticateRemote(true)
                mSession.putBoolean(mSession.keyDeviceRegistered, true)
            } else {
                //Register the device
                val ret = registerDeviceRemote()
                mSession.putBoolean(mSession.keyDeviceRegistered, ret)
            }


            mAPIService.requestAppSettings() //init Locale
        }





        //Update  data
        val currentTime = System.currentTimeMillis() / 1000
        // Stored times are Unix seconds, like currentTime. A missing value reads as 0, which puts
        // both gaps far outside their windows and forces an update on first run.
        val lastRequested = mDataRepo.getLongSetting("setting_key.network_requests.last_requested", 0L)
        val lastReceived = mDataRepo.getLongSetting("setting_key.network_requests.last_received", 0L)
        // Defaults to 28800 seconds, that is 8 hours, when no interval is stored.
        val timeInterval = mDataRepo.getLongSetting(
            "setting_key.network_requests.updated_data.time_interval",
            28800L
        )

        val mLocale = Utils.getLocale(mDataRepo.context).toString()
        // This flag only decides whether the time windows may skip the update. The update
        // coroutine below recomputes the locale with getLocaleString before calling updateRadios.
        val localeChanged = mDataRepo.getCurrentLocale() != mLocale
        var needsUpdate = true

        //Check if the previous request is < 2 mins
        if (!localeChanged && Math.abs(currentTime - lastRequested) < 2 * 60) {
            // A changed locale always forces an update. Otherwise a request started under 2
            // minutes ago suppresses another. For example, lastRequested = 1000 and now = 1090 gives a
            // gap of 90, which is below 120. Math.abs also keeps a backwards clock jump inside the
            // window.
            Log.d("updateRadios()", "Less then 2 minutes since last request!")
            needsUpdate = false
        } else if (!localeChanged && Math.abs(currentTime - lastReceived) < timeInterval) {
            // With the default interval, a last reply 10800 seconds (3 hours) ago is inside the
            // 28800-second window, so the update is skipped and the log prints 28800 / 3600 = 8
            // hours.
            Log.d("updateRadios()", "Less then " + timeInterval / 3600 + " hours since last request!")
            needsUpdate = false
        }
        if (needsUpdate) {
            // Posts the Boolean from updateRadios once it finishes. If updateRadios throws,
            // nothing is posted for this initialize call.
            CoroutineScope(Dispatchers.Main).launch {
                val newLocale = getLocaleString(Utils.getLocale(mAPIService.context))
                val localeChanged = mDataRepo.getCurrentLocale() != newLocale
                statusLiveData.postValue(OnceValue(updateRadios(localeChanged, newLocale)))
            }

        } else {
            //Just update the LiveData
            statusLiveData.postValue(OnceValue(true))
        }
    }

    /**
     * Runs registerDevice on the IO dispatcher and returns its raw result. initialize ignores that
     * result and marks the device registered anyway.
     */
    private suspend fun authenticateRemote(refresh: Boolean) = withContext(Dispatchers.IO) {
        mAPIService.registerDevice()
    }

    /**
     * Collapses every non-Ok result to false, so initialize can store the value directly as the
     * registered flag.
     */
    private suspend fun registerDeviceRemote(): Boolean = withContext(Dispatchers.IO) {
        (mAPIService.registerDevice() as? SimpleApiResult.Ok)?.value ?: false
    }

    /**
     * Runs DatabaseDeltasRequest on the IO dispatcher. Its Boolean is what initialize posts to
     * statusLiveData.
     */
    suspend fun updateRadios(localeChanged: Boolean, locale: String): Boolean = withContext(Dispatchers.IO) {
        DatabaseDeltasRequest(this@MainRepository, localeChanged, locale)()
    }


    /**
     * Retrieve all available state names from a given list of cities
     */
    suspend fun requestStateNamesForCities(cities: List<City>): SimpleApiResult<Map<Long, String>?> {
        return try {
            // Any throwable from the lookup becomes an Exception result carrying it.
            val ret = GetStateNameForCities(cities)()
            SimpleApiResult.Ok(ret)
        } catch (t: Throwable) {
            SimpleApiResult.Exception(t)
        }
    }

    /**
     * Retrieve all available radios for a given stateId
     *
     * @param stateId
     */
    suspend fun requestAllRadiosForState(stateId: Long): SimpleApiResult<List<Radio>> {
        return try {
            val ret = mRadioRepo.RadiosForStateCoroutine(stateId, -1)
            SimpleApiResult.Ok(ret)
        } catch (t: Throwable) {
            SimpleApiResult.Exception(t)
        }
    }

    /**
     * Retrieve all available states for a given countryId
     */
    suspend fun requestAllStatesForCountry(countryId: Long?): SimpleApiResult<List<State>> {
        return try {
            // A null countryId falls back to the stored current country, or to -1 when none is
            // stored.
            val states = if (countryId == null) {
                mAPIService.StatesForCountryCoroutine(getCurrentCountryId(), -1)
            } else {
                mAPIService.StatesForCountryCoroutine(countryId, -1)
            }

            //Add the radio count of each state
            val ret = states.map {
                val state = State(it)
                val count = GetStateRadioCount(state.id)()
                state.count = count
                state
            }
            SimpleApiResult.Ok(ret)
        } catch (t: Throwable) {
            // The result carries a new Exception with a fixed message and without the caught
            // throwable as its cause.
            SimpleApiResult.Exception(Exception("Error doing query"))
        }
    }

    /**
     * Retrieve all available radios for a given genre and/or countryId
     *
     * @param genreId
     * @param countryId
     */
    suspend fun requestAllRadiosForGenre(genreId: Long, countryId: Long?): SimpleApiResult<List<Radio>> {
        return try {
            // Each entry is cast to RadioEntry. An entry of another type throws
            // ClassCastException, which is returned as an Exception result.
            val ret = GetRadiosForGenre(countryId, mRadioRepo, genreId, -1)().map { Radio(it as RadioEntry) }
            SimpleApiResult.Ok(ret)
        } catch (t: Throwable) {
            SimpleApiResult.Exception(t)
        }
    }

    /**
     * Retrieve all available radios for a given cityId
     *
     * @param cityId
     */
    suspend fun requestAllRadiosForCity(cityId: Long): SimpleApiResult<List<Radio>> {
        return try {
            // Same casting as requestAllRadiosForGenre. A failed cast or lookup is returned as an
            // Exception result.
            val ret = GetRadiosForCity(cityId, -1)().map { Radio(it as RadioEntry) }
            SimpleApiResult.Ok(ret)
        } catch (t: Throwable) {
            SimpleApiResult.Exception(t)
        }
    }

    /**
     * Retrieve all available Cities in a given countryId that have radios
     *
     * @param countryId
     */
    suspend fun requestCitiesWithRadios(countryId: Long?, context: Context): SimpleApiResult<List<City>> {

        // Falls back to the session's current country, then to -1. Unlike the neighbouring methods
        // nothing here is caught, so a failing lookup or comparator throws to the caller.
        val selectedCountryId = countryId ?: mSession.getCurrentCountryId()

        var ret = mAPIService.getCitiesWithRadiosForCountry(selectedCountryId ?: -1L).sortedWith(CityNameComparator<City>(context))
        return SimpleApiResult.Ok(ret)

    }

    /**
     * Retrieve all available Countries
     */
    suspend fun requestCountries(): SimpleApiResult<List<Country>> {
        return try {
            // Rows are cast to DaoCountry before wrapping, and the countries are sorted by the
            // natural ordering of their names. As in requestAllStatesForCountry, the returned
            // Exception does not keep the cause.
            val ret = getCountries(mAPIService).map { Country(it as database.entities.DaoCountry) }
            SimpleApiResult.Ok(ret.sortedWith(compareBy { it.name }))
        } catch (t: Throwable) {
            SimpleApiResult.Exception(Exception("Error doing query"))
        }
    }

    /**
     * Returns -1 when the preferences hold no country; callers pass that value on as an id.
     */
    fun getCurrentCountryId(): Long {
        return mAPIService.preferencesHelper.getCurrentCountryId() ?: -1L
    }

    /**
     * Retrieve all available Favorites, grouped by radios (0), podcasts (1), songs (2) and timestamp (5)
     */
    suspend fun requestFavorites(): HashMap<Int, List<Any>> {
        // The map stays empty when the request fails. Keys 0 to 2 are added only when the
        // favorites list is non-null, while key 5 is added for every Ok reply.
        val retMap = HashMap<Int, List<Any>>()

        val req = RequestFavoritesCoroutine(mAPIService)()
        val radios = mutableListOf<APIResponse.FavoriteElement>()
        val podcasts = mutableListOf<APIResponse.FavoriteElement>()
        val songs = mutableListOf<APIResponse.FavoriteElement>()

        if (req is SimpleApiResult.Ok<APIResponse.Favorites>) {
            val favorites = req.value.mFavorites
            favorites?.let { favorites ->
                for (favorite in favorites) {
                    // Each favorite goes into one bucket, checked in the order radio, podcast,
                    // song. A favorite with none of the three ids is dropped.
                    if (favorite.mRadioId != null) {
                        radios.add(favorite)
                    } else if (favorite.mPodcastId != null) {
                        podcasts.add(favorite)
                    } else if (favorite.mSongId != null) {
                        songs.add(favorite)
                    }
                }
                retMap.put(0, radios)
                retMap.put(1, podcasts)
                retMap.put(2, songs)
            }
            val timestamp = req.value.mTimestamp
            // The timestamp is wrapped in a one-element list so it fits the map's List<Any> value
            // type.
            retMap.put(5, arrayListOf(timestamp))
        }
        return retMap
    }

    /**
     * Fetch home information
     */
    suspend fun requestHomeTabs(): APIResponse.Home {

        // Both failure kinds are thrown, and an Ok value is cast to APIResponse.Home.
        return when (val req = RequestHomeTabsCoroutine(mAPIService)()) {
            is SimpleApiResult.Ok -> req.value as APIResponse.Home
            is SimpleApiResult.Exception -> {
                throw req.exception
            }
            is SimpleApiResult.Error -> throw req.exception
        }
    }

    /** The stations of the server's RECOMMENDED home tab that the local catalogue holds. */
    suspend fun fetchRecommendedTabItems(): List<Radio> = RecommendedTabItemsFetcher(this).fetch()

    /**
     * Retrieve the episodes in progress
     */
    suspend fun requestInProgressEpisodes(): List<PodcastEpisode> {

        // A failed request gives an empty list. For each episode, the entity's imageId is used as
        // the podcast id, and the image URL is looked up with one call per episode.
        val req = getInProgressEpisodes()
        if (req is SimpleApiResult.Ok) {
            var ret = req.value.map {
                val podcastEpisode = PodcastEpisode(it)
                val podcastId = it.imageId
                podcastEpisode.podcastId = podcastId
                val imageUrl = mPodcastRepo.getPodcastImageUrl(podcastId)
                podcastEpisode.imageUrl = imageUrl
                podcastEpisode
            }
            return ret
        }
        return emptyList()
    }

    /**
     * @param limit
     * @param countryId
     */
    suspend fun requestRadios(limit: Int, countryId: Long): List<Radio> {
        return mRadioRepo.requestPopularRadios(countryId, limit)
    }

    /**
     * @param id
     */
    suspend fun requestRadio(id: Long): Radio? {
        //Fetch data from DB
        val req = mRadioRepo.getRadioById(id) ?: return null

        //Add streams and fix flicker
        val streams = mRadioRepo.getRadioStreams(req.id)
        // If the stream lookup fails, the radio is still returned with whatever streams it came
        // with from getRadioById.
        if (streams is SimpleApiResult.Ok) {
            req.replaceStreams(streams.value.map { RadioStream(it) })
            //Add decoded URLs and remove flicker song metadata
            req.tracks.map {
                // map runs only for this side effect and its result list is discarded. Each
                // stream's label becomes the result of decodeUrl.
                it.label = it.decodeUrl()
                // Stream keeps no song metadata to clear.
            }
        }
        return req
    }

    suspend fun requestRadioDetails(radioId: Long): APIResponse.RadioDetails? {
        //Request data from API
        val req = mRadioRepo.requestRadioDetails(radioId)
        // An Ok reply yields only its mDetail; any failure gives null.
        return if (req is SimpleApiResult.Ok<APIResponse.RadioRemote>) req.value.mDetail else null
    }

    suspend fun requestRadioProgramming(radioId: Long): APIResponse.RadioProgramList? {
        //Request data from API
        val req = RequestRadioProgrammingJob(mRadioRepo, radioId)()
        return if (req is SimpleApiResult.Ok<APIResponse.RadioProgramList>) req.value else null

    }

    /**
     * Retrieve the episodes of a podcast published after the given date
     */
    suspend fun requestNewEpisodes(podcastId: Long, date: Calendar): List<PodcastEpisode> {

        val req = mPodcastRepo.requestPodcastEpisodes(podcastId)
        if (req is SimpleApiResult.Ok<*>) {
            val ret = (req.value as APIResponse.PodcastEpisodes).mEpisodes?.filter { podcastEpisode ->
                val fmt = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)

                // Publish dates are parsed with Locale.UK so the English day and month names parse
                // regardless of the device locale. An unparseable date leaves xmlDate null and the
                // episode is filtered out.
                var xmlDate: Date? = null
                try {
                    xmlDate = fmt.parse(podcastEpisode.mPublishDate)
                } catch (e: ParseException) {
                }

                xmlDate?.let {
                    val cmpDate = Calendar.getInstance()
                    cmpDate.time = it
                    // Only strictly later episodes pass. With date at 10:00, an episode published
                    // at exactly 10:00 gives false and is dropped.
                    cmpDate.after(date)
                } ?: false
            }

            // The image URL is looked up once and shared by every returned episode. A null episode
            // list gives an empty list.
            val imageUrl = mPodcastRepo.getPodcastImageUrl(podcastId)

            return ret?.map { apiPodcastEpisode ->
                val podcastEpisode = PodcastEpisode(apiPodcastEpisode)
                podcastEpisode.imageUrl = imageUrl
                podcastEpisode.podcastId = podcastId
                podcastEpisode
            } ?: emptyList()
        } else {
            return emptyList()
        }
    }

    /**
     * @param podcastId
     */
    suspend fun requestPodcastMostRecentEpisode(podcastId: Long): PodcastEpisode? {
        //Request data from API
        val req = mPodcastRepo.requestPodcastEpisodes(podcastId)
        if (req is SimpleApiResult.Ok<*>) {

            // ApiPodcastEpisodeDateComparator sorts newest first, so firstOrNull picks the latest
            // episode. A null or empty episode list gives null, as does a failed request.
            return ((req.value as APIResponse.PodcastEpisodes).mEpisodes?.sortedWith(ApiPodcastEpisodeDateComparator()))?.let { episodes ->
                episodes.firstOrNull()?.let { latest ->
                    PodcastEpisode(latest)
                }
            }
        } else {
            return null
        }
    }

    suspend fun requestPodcastDetails(podcastId: Long): SimpleApiResult<Podcast> {
        val req = mPodcastRepo.requestPodcastDetails(podcastId)
        if (req is SimpleApiResult.Ok<*>) {
            return SimpleApiResult.Ok(Podcast((req.value as APIResponse.PodcastDetails).mPodcastDetail))
        } else {
            // Non-Ok results are passed on through an unchecked cast of the result's type
            // parameter.
            return req as SimpleApiResult<Podcast>
        }
    }

    /**
     * @param podcastId
     * @param episodeId
     */
    suspend fun requestPodcastEpisode(podcastId: Long, episodeId: Long): PodcastEpisode? {
        //Request data from API
        val req = mPodcastRepo.requestPodcastEpisodes(podcastId)
        if (req is SimpleApiResult.Ok<*>) {
            // The matching episode id is found first, and only then are podcast details and the
            // image URL fetched. A missing episode returns null without making those calls.
            return ((req.value as APIResponse.PodcastEpisodes).mEpisodes)?.let {
                it.firstOrNull { apiPodcastEpisode: APIResponse.PodcastEpisode -> apiPodcastEpisode.mId == episodeId }
            }?.let {
                //Fetch podcast details
                val detailsResult = requestPodcastDetails(podcastId)
                // A failed details request leaves the subtitle null instead of failing the whole
                // lookup.
                val podcastDetail = ((detailsResult as? SimpleApiResult.Ok<*>)?.value as Podcast?)

                val imageUrl = mPodcastRepo.getPodcastImageUrl(podcastId)
                val podcastEpisode = PodcastEpisode(it, imageUrl, podcastDetail?.subtitle, podcastId)

                return podcastEpisode
            }
        } else {
            return null
        }
    }


    suspend fun requestPodcastEpisode(episodeId: Long): PodcastEpisode? {
        // Only GetEpisodeByIdCoroutine is asked. No image URL, subtitle or podcast id is filled in
        // here beyond what PodcastEpisode takes from the found entry.
        return GetEpisodeByIdCoroutine.getEpisodeById(episodeId)?.let {
            PodcastEpisode(it)
        }
    }

    /**
     * @param podcast
     */
    suspend fun requestPodcastEpisodes(podcast: Podcast): SimpleApiResult<List<PodcastEpisode>> {
        //Request data from API
        val req = mPodcastRepo.requestPodcastEpisodes(podcast.id)
        if (req is SimpleApiResult.Ok<*>) {
            // Every episode takes the podcast's image URL, subtitle and id, and the list is sorted
            // newest first. A null episode list gives an empty Ok.
            val ret = (req.value as APIResponse.PodcastEpisodes).mEpisodes?.map { apiPodcastEpisode ->
                PodcastEpisode(
                    apiPodcastEpisode,
                    podcast.imageUrl,
                    podcast.subtitle,
                    podcast.id
                )
            }?.sortedWith(PodcastEpisodeDateComparator()) ?: emptyList<PodcastEpisode>()
            return SimpleApiResult.Ok(ret)
        } else {
            return req as SimpleApiResult<List<PodcastEpisode>>
        }

    }

    suspend fun requestPodcastGenresWithCount(): SimpleApiResult<List<Genre>> {
        //Request data from API
        val req = PodcastGenresRequest(mPodcastRepo).request()
        if (req is SimpleApiResult.Ok<List<Genre>>) {
            val ret = req.value
            // Makes one requestPodcastTop call per genre, in sequence, and sets each Genre's count
            // in place. Genres with a count of 0 are then dropped, and that includes genres whose
            // top request failed.
            for (genre in ret) {
                genre.count = requestPodcastsCount(genre.genreId)
            }
            return SimpleApiResult.Ok(ret.filter { it.count > 0 })
        } else {
            return req
        }

    }

    /**
     * Retrieve the top podcasts of a genre (null: all) in a country (null: the current one)
     */
    suspend fun requestPodcastTop(genreId: Long?, countryCode: String? = null): SimpleApiResult<List<Podcast>> {
        // A null countryCode falls back to the session's current country code. A null top list
        // gives an empty Ok.
        val req = PodcastTopRequest(countryCode ?: mSession.getCurrentCountryCode(), mPodcastRepo, genreId).request()
        if (req is SimpleApiResult.Ok<*>) {
            return SimpleApiResult.Ok(
                (req.value as APIResponse.PodcastTop?)?.mTop?.map {
                    Podcast(
                        it
                    )
                } ?: emptyList()
            )
        } else {
            return req as SimpleApiResult<List<Podcast>>
        }

    }

    /**
     * The count is the size of the top list returned for the genre. Any failed request counts as
     * 0.
     */
    suspend fun requestPodcastsCount(genreId: Long?): Long {
        var ret: Long = 0
        when (val req = requestPodcastTop(genreId)) {
            is SimpleApiResult.Ok -> {
                ret = req.value.size.toLong()
            }
            else -> {}
        }
        return ret
    }

    /**
     * @param id
     * @param countryId
     * @param limit
     */
    suspend fun requestRelatedRadios(id: Long, countryId: Long, limit: Int): List<Radio> {
        val req = GetRelatedRadiosSuspend(countryId, mRadioRepo, id, limit)()

        if (req is SimpleApiResult.Ok<*>) {
            // The Ok value is cast to List<Radio> without a check. Any failure gives an empty
            // list.
            return req.value as List<Radio>
        }
        return ArrayList()
    }

    /**
     * @param id
     */
    suspend fun requestRadiosForTeam(id: Long): List<TeamRadioOption> {
        //Request data from API
        val req = mAPIService.TeamDetailsCoroutine(id)
        if (req is SimpleApiResult.Ok<APIResponse.TeamDetails>) {
            val team = req.value.mTeam
            // A team without a radio list gives an empty list.
            val radios = team.mRadios ?: return emptyList()

            val ret = mutableListOf<TeamRadioOption>()
            for (opt in radios) {
                // Each option copies the team's id, name and country and loads its station with
                // requestRadio. The lookups run one at a time, and option.radio may be null.
                val option = TeamRadioOption(opt)
                //Add teamName & other info
                option.teamId = team.mId
                option.teamName = team.mName
                option.countryId = team.mCountryId
                option.radio = requestRadio(opt.mRadioId)
                ret.add(option)
            }
            return ret
        } else {
            return emptyList()
        }

    }

    /**
     * @param query
     */
    suspend fun requestSearch(query: String): SimpleApiResult<Map<String, List<NavigationItem>>> {

        //Make an API request
        val req = SearchRequestTask(mAPIService, query)() as SimpleApiResult<APIResponse.SearchResult>

        //Format the response as a map of String:List<items>
        val retMap = hashMapOf<String, List<NavigationItem>>()

        // An Ok reply always fills the keys radio, podcast and music, each possibly empty.
        // Exception and Error results are passed on, and any other result yields an empty Ok map.
        if (req is SimpleApiResult.Ok<APIResponse.SearchResult>) {
            //Process the podcasts
            val podcasts = req.value.mPodcasts.map {
                Podcast(it)
            }


            //Get the searched radio ids from the search and retrieve them from the database
            val radioIds = req.value.mRadios.map { it.mId }
            // The Radio objects come from mRadioRepo.getRadioList using the ids in the reply, not
            // from the search reply itself.
            val radios = mRadioRepo.getRadioList(radioIds)

            //Parse found songs
            val songs = req.value.mSongs.map {
                // Search songs take the large artwork URL, whereas requestSongHistory takes the
                // small one and also keeps the start date.
                Song(
                    id = it.mItunesId,
                    title = it.mTrackName,
                    isEnabled = true,
                    rank = null,
                    subtitle = it.mArtistName,
                    storeUrl = it.mStoreUrl,
                    imageUrl = it.mArtworkLargeUrl,
                    previewUrl = it.mPreviewUrl
                )
            }

            // Add results to map
            retMap["radio"] = radios
            retMap["podcast"] = podcasts
            retMap["music"] = songs

            return SimpleApiResult.Ok(retMap)
        } else if (req is SimpleApiResult.Exception || req is SimpleApiResult.Error) {
            return req as SimpleApiResult<Map<String, List<NavigationItem>>>
        }

        return SimpleApiResult.Ok(retMap)
    }

    /**
     * @param radioId
     */
    suspend fun getRadioStreams(radioId: Long): List<RadioStream> {
        // Any failure gives an empty list. requestTopRadios still passes that empty list to
        // replaceStreams.
        return when (val req = mRadioRepo.getRadioStreams(radioId)) {
            is SimpleApiResult.Ok -> {
                req.value.map { RadioStream(it) }

            }
            else -> {
                emptyList<RadioStream>()
            }

        }
    }


    suspend fun getCurrentRadio(): Radio? {
        val radioId = mSession.getLastPlayedRadio()
        var radio: Radio? = null
        // The lookup runs in a new Main-dispatcher scope that is not tied to the caller.
        // Cancelling the caller stops the wait but not the lookup itself.
        val ret = CoroutineScope(Dispatchers.Main).async {
            radio = requestRadio(radioId)
            radio
        }

        return ret.await()

    }


    suspend fun getRawRadioMetadata(id: Long): APIResponse.RadioMetadata? {
        val req = mRadioRepo.requestRadioMetadata(id)
        if (req is SimpleApiResult.Ok<APIResponse.Metadata>) {
            // Only the first metadata entry is returned. An empty list or a failed request gives
            // null.
            return when (req.value.radiosMetadata.isEmpty()) {
                false -> req.value.radiosMetadata[0]
                else -> null
            }
        } else {
            return null
        }
    }


    /**
     * @param podcastId
     */
    suspend fun requestRelatedPodcasts(podcastId: Long): List<Podcast> {

        when (val req = RequestRelatedPodcastsCoroutine(mPodcastRepo, podcastId)()) {
            is SimpleApiResult.Ok -> {
                // The Ok value is cast to RelatedPodcasts; any failure gives an empty list.
                return (req.value as APIResponse.RelatedPodcasts).mPodcasts.map { Podcast(it) }
            }
            else -> return emptyList()
        }
    }


    suspend fun requestSongHistory(radioId: Long): List<Song> {
        val req = SongHistoryTask(mAPIService, radioId)()
        if (req is SimpleApiResult.Ok<*>) {
            return (req.value as APIResponse.SongHistory).mSongs.map {
                Song(
                    id = it.mItunesId,
                    title = it.mTrackName,
                    isEnabled = true,
                    rank = null,
                    subtitle = it.mArtistName,
                    storeUrl = it.mStoreUrl,
                    imageUrl = it.mArtworkSmallUrl,
                    previewUrl = it.mPreviewUrl,
                    startDate = it.mStartDate
                )
            }
        } else {
            return emptyList()
        }
    }

    /**
     * Looks the song up locally and, when it isn't stored there (or the lookup fails), remotely
     */
    suspend fun requestSongById(songId: Long): Song? {
        // A failed local lookup is treated the same as a missing song and falls through to the
        // remote request.
        val local = RequestLocalSongCoroutine(songId)().let { if (it is SimpleApiResult.Ok) it.value else null }
        return when {
            local != null -> Song(local)
            else -> {
                when (val req = mAPIService.requestRemoteSong(songId)) {
                    is SimpleApiResult.Ok -> {
                        val results = (req.value as APIResponse.AppleSearch).results
                        // Only the first remote hit is used. Null or empty results, and any failed
                        // request, give null.
                        if (!results.isNullOrEmpty()) Song(results[0]) else null
                    }
                    else -> null
                }
            }
        }
    }

    suspend fun requestSongInfo(artist: String?, track: String?): Song? {
        // A null artist or track is sent as an empty string. Of the failures, only an Exception
        // prints its stack trace; both failure kinds give null.
        return when (val req = RequestSongInfo(mAPIService, artist ?: "", track ?: "")()) {
            is SimpleApiResult.Ok -> {
                if (req.value.results.isNotEmpty()) Song(req.value.results[0]) else null
            }
            is SimpleApiResult.Error -> null
            is SimpleApiResult.Exception -> {
                req.exception.printStackTrace()
                null
            }
        }
    }

    suspend fun requestNewSongsTop(): SimpleApiResult<List<Song>> {
        val req = mAPIService.requestNewTop()
        if (req is SimpleApiResult.Ok<*>) {
            // A null top list gives an empty Ok, and failures are passed on through an unchecked
            // cast. requestLastYearTop below follows the same pattern.
            return SimpleApiResult.Ok(
                (req.value as APIResponse.Chart).mTop?.map {
                    Song(it)
                } ?: emptyList<Song>()
            )
        } else {
            return req as SimpleApiResult<List<Song>>
        }
    }

    suspend fun requestLastYearTop(): SimpleApiResult<List<Song>> {
        val req = LastYearTopRequest(mAPIService).request()
        if (req is SimpleApiResult.Ok<*>) {
            return SimpleApiResult.Ok(
                (req.value as APIResponse.Chart).mTop?.map {
                    Song(it)
                } ?: emptyList<Song>()
            )
        } else {
            return req as SimpleApiResult<List<Song>>
        }
    }


    suspend fun requestSportsInterests(): List<SportsInterestItem> {
        val req = RequestSportsInterests(mAPIService)()
        if (req is SimpleApiResult.Ok<APIResponse.SportsInterestList>) {

            // The Ok value is asserted non-null with !!, so a null value throws
            // NullPointerException here instead of giving an empty list.
            return req.value!!.mSports.map { SportsInterestItem(it) }


        } else {
            return emptyList()
        }
    }

    suspend fun requestLocalArtistsTop(): SimpleApiResult<List<Song>> {
        when (val req = RequestLocalArtistsTopCoroutine(mAPIService)()) {
            is SimpleApiResult.Ok -> {

                // A null top list gives an empty Ok, and non-Ok results are passed on through an
                // unchecked cast.
                return SimpleApiResult.Ok(req.value.mTop?.map { Song(it) } ?: emptyList())
            }
            else -> return req as SimpleApiResult<List<Song>>
        }
    }

    suspend fun requestMostPlayedLastWeekTop(): SimpleApiResult<List<Song>> {
        val req = mAPIService.requestMostPlayedLastWeekTop()
        if (req is SimpleApiResult.Ok<*>) {
            // Unlike the other chart methods, a null top list becomes an "Unknown error"
            // Exception. A mapping throwable becomes an Exception result, and any non-Ok reply is
            // replaced by a "Request Error" Exception without its cause.
            return try {
                val ret = (req.value as APIResponse.Chart).mTop?.map { Song(it) }
                ret?.let {
                    SimpleApiResult.Ok(it)
                } ?: SimpleApiResult.Exception(Exception("Unknown error"))
            } catch (t: Throwable) {
                SimpleApiResult.Exception(t)
            }
        } else {
            return SimpleApiResult.Exception(Exception("Request Error"))
        }
    }

    suspend fun requestMostPlayedTop(): SimpleApiResult<List<Song>> {
        val req = MostHeardTopFetcher(mAPIService).fetch()

        if (req is SimpleApiResult.Ok<*>) {
            val chart = req.value as APIResponse.Chart
            // A null or empty top list gives an empty Ok list rather than a failure.
            val ret = if (!chart.mTop.isNullOrEmpty()) {
                chart.mTop?.map { Song(it) } ?: listOf()
            } else {
                ArrayList<Song>()
            }
            return SimpleApiResult.Ok(ret)
        } else {
            return req as SimpleApiResult<List<Song>>
        }
    }


    suspend fun requestWrappedMusicInterests(): SimpleApiResult<List<MusicInterestItem>> {
        // This always returns Ok, sorted by name, because requestMusicInterests already turns
        // failures into an empty list.
        val req = requestMusicInterests().sortedWith(compareBy { it.name })
        return SimpleApiResult.Ok(req)
    }


    suspend fun requestStationPodcasts(stationId: Long): SimpleApiResult<List<Podcast>> {
        val req = StationPodcastsFetcher(mPodcastRepo, stationId).fetch()
        if (req is SimpleApiResult.Ok<*>) {
            val ret =
                (req.value as APIResponse.StationPodcastList).mStationPodcasts.map { Podcast(it) }
            // The Ok value is cast to StationPodcastList, and non-Ok results are passed on through
            // an unchecked cast.
            return SimpleApiResult.Ok(ret)
        } else {
            return req as SimpleApiResult<List<Podcast>>
        }
    }

    suspend fun requestTopRadios(limit: Int): List<Radio> {

        // GetTopRadiosContinuation receives the scope opened by coroutineScope. Anything it
        // launches there must finish before this line returns.
        val data = coroutineScope { GetTopRadiosContinuation(mRadioRepo, limit)(this) }
        val retLst = if (data is SimpleApiResult.Ok) {
            val radios = data.value.map { Radio(it) }
            // Streams are fetched one radio at a time, and each fetch replaces the radio's streams
            // even when it fails and yields an empty list. The outer map result is discarded,
            // because the Radio objects are changed in place and radios is returned.
            radios.map { it ->
                val streams = getRadioStreams(it.id)
                it.replaceStreams(streams)
                //Add decoded URLs and remove flicker song metadata
                it.tracks.map { stream ->
                    stream.label = stream.decodeUrl()
                    // Stream keeps no song metadata to clear.
                }
                it
            }
            radios
        } else {
            listOf()
        }
        return retLst
    }


    suspend fun requestTopRadiosForCountry(countryId: Long, limit: Int): List<Radio> {
        // The Ok list is returned as is. Unlike requestTopRadios, no streams are loaded here, and
        // any failure gives an empty list.
        return when (val data = mRadioRepo.getRadiosForCountry(countryId, limit)) {
            is SimpleApiResult.Ok -> data.value
            else -> emptyList<Radio>()
        }
    }


    /**
     * @param ids
     */
    suspend fun syncFavorites(ids: List<UserSelectedEntity>) {
        // An empty list sends nothing, and the result of AddFavoriteListCoroutine is not returned.
        if (ids.isNullOrEmpty()) return
        AddFavoriteListCoroutine(mAPIService, ids)()
    }

    /**
     * @param ids
     */
    suspend fun fetchFavorites(ids: List<UserSelectedEntity>): SimpleApiResult<APIResponse.Favorites> {
        // An empty list returns an Exception result without calling RemoveFavoriteListJob.
        if (ids.isNullOrEmpty()) return SimpleApiResult.Exception(Exception(""))
        return RemoveFavoriteListJob(mAPIService, ids)()
    }

    suspend fun requestMusicInterests(): List<MusicInterestItem> {
        val req = mAPIService.requestMusicInterests()
        if (req is SimpleApiResult.Ok<APIResponse.MusicInterestList>) {

            // As in requestSportsInterests, the Ok value is asserted non-null with !!, and any
            // failure gives an empty list.
            return req.value!!.mInterests.map { MusicInterestItem(it) }

        } else {
            return emptyList()
        }
    }

        /**
         * Resolves the station to show first: the saved station by id, or else the top station of
         * the current country with its streams loaded. The result is also written into
         * resultHolder, so the caller can read it there as well as from the return value.
         */
        class LastHeardStationLoader(
            private val saveRadioId: Long,
            private val resultHolder: ObjectRef<Radio?>,
            private val mainRepository: MainRepository
        ) {
            suspend fun load(): Radio? {
                // -1 means no station was saved, so the top radio of the country is used instead
                if (saveRadioId != -1L) {
                    resultHolder.element = mainRepository.requestRadio(saveRadioId)
                } else {
                    val countryId = mainRepository.getCurrentCountryId()

                    // A limit of 1 asks for just the top station. An empty result returns
                    // resultHolder's current element unchanged, which may be a value the caller
                    // set earlier.
                    val topRadios: List<Radio> = mainRepository.requestTopRadiosForCountry(countryId, 1)
                    if (topRadios.isEmpty()) {
                        return resultHolder.element
                    }

                    resultHolder.element = topRadios[0]
                    // A null element is sent as id -1. If the stream lookup fails, the station
                    // keeps the streams it came with.
                    when (val request = mainRepository.mRadioRepo.getRadioStreams(resultHolder.element?.id ?: -1)) {
                        is SimpleApiResult.Ok -> {
                            val streams: List<StreamEntity> = request.value
                            resultHolder.element?.replaceStreams(streams.map { Stream(it) })
                            resultHolder.element?.tracks?.forEach {
                                it.label = it.decodeUrl()
                                // Only this fallback path tags streams with the MINIPLAYER token;
                                // the saved-station path through requestRadio does not set it.
                                it.token = "MINIPLAYER"
                            }
                        }
                        else -> {

                        }
                    }
                }
                return resultHolder.element
            }
        }

        /**
         * Orders API episodes newest first by comparing rhs's date against lhs's, so a later date
         * sorts earlier. compareValues counts null as smallest, so with this reversal episodes
         * whose date fails to parse go last. For example, with lhs parsed and rhs unparsed,
         * compareValues(null, date) returns -1 and lhs stays first. Elements are cast to
         * APIResponse.PodcastEpisode, so any other type throws ClassCastException.
         */
        class ApiPodcastEpisodeDateComparator<T> : Comparator<T> {
            /**
             * A new SimpleDateFormat is built for every parse, two per comparison. Sorting 8
             * episodes with about 24 comparisons therefore parses around 48 dates.
             */
            override fun compare(lhs: T, rhs: T): Int {
                val date1: Date? = try {
                    SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
                            .parse((rhs as APIResponse.PodcastEpisode).mPublishDate)
                } catch (e: ParseException) {
                    null
                }
                val date2: Date? = try {
                    SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
                            .parse((lhs as APIResponse.PodcastEpisode).mPublishDate)
                } catch (e: ParseException) {
                    null
                }
                return compareValues(date1, date2)
            }
        }

        /**
         * Same newest-first ordering and null handling as ApiPodcastEpisodeDateComparator, applied
         * to PodcastEpisode.publishDate.
         */
        class PodcastEpisodeDateComparator<T> : Comparator<T> {
            override fun compare(lhs: T, rhs: T): Int {
                val date1: Date? = try {
                    SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
                            .parse((rhs as PodcastEpisode).publishDate)
                } catch (e: ParseException) {
                    null
                }
                val date2: Date? = try {
                    SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
                            .parse((lhs as PodcastEpisode).publishDate)
                } catch (e: ParseException) {
                    null
                }
                return compareValues(date1, date2)
            }
        }
}
