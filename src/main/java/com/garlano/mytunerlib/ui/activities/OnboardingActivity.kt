/*
 * Runs a paged onboarding flow in which a pager shows fragments picked from a fixed set of eight
 * by the app's onboarding ids. Those fragments call back into the activity through the listener
 * interfaces it implements. Choices such as country, interests, preference flags, pending calendar
 * changes and favorites stay in the view model or in local lists. They are persisted only when
 * saveOnboardingChanges runs, which also arms countryChanged; the next emission of the view
 * model's subscribed data then closes this screen or starts the main one. A small player bar
 * drives playback through a media browser connection that is connected in onStart and disconnected
 * in onDestroy. Page changes log analytics and skip the music and sports pages when their
 * preference flags are not set.
 */
package com.garlano.mytunerlib.ui.activities

import com.garlano.mytunerlib.managers.MyTunerLocationManager
import app.alarm2.OnboardingListener
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.schedule.TeamSportCalendar
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.ui.views.ProfileFavoritesViewPager
import com.garlano.mytunerlib.ui.activities.tablet.TabletMainActivity
import app.util2.getCountryCode
import com.viewpagerindicator.CirclePageIndicator
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.coroutines.AppBroadcaster
import app.coroutines.LocationManager
import app.coroutines.NetworkManager
import app.coroutines.PlayerManager
import app.coroutines.SubscribedCalendarsManager
import app.coroutines.UserSelectedEntityManager
import app.player.connection.MediaBrowserConnection
import media.session.MediaBundleFactory
import media.session.MediaMetadataMapper
import app.onboarding2.OnboardingBaseFragment
import app.onboarding2.OnboardingCalendarFragment
import app.onboarding2.OnboardingCalendarInterface
import app.onboarding2.OnboardingDialogFragment
import app.onboarding2.OnboardingIntroFragment
import app.onboarding2.OnboardingMusicInterestsFragment
import app.onboarding2.OnboardingPodcastsFragment
import app.onboarding2.OnboardingPreferencesFragment
import app.onboarding2.OnboardingRadiosFragment
import app.onboarding2.OnboardingRadiosFragment2
import app.onboarding.addPodcastEpisode
import app.onboarding.onRadioSelected
import app.onboarding.sendOnboardingInterests
import app.onboarding.subscribeCalendars
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.onboarding.OnboardingViewModel
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

/**
 * Hosts every onboarding fragment and is their single callback target; coroutines started with
 * this class's own launch run on the main thread under job.
 */
open class OnboardingActivity : BaseActivity(),
    ViewPager.OnPageChangeListener,
    OnboardingRadiosFragment.OnboardingNavigationItemSelectionInterface,
    OnboardingPreferencesFragment.PreferenceSelectionListener,
    OnboardingCalendarInterface,
    OnboardingDialogFragment.OnboardingLoginListener,
    OnboardingMusicInterestsFragment.OnboardingMusicInterestsListener,
    OnboardingListener,
    CoroutineScope {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var preferencesHelper: PreferencesHelper

    @Inject
    internal lateinit var mSusbcribedCalendarManager: SubscribedCalendarsManager

    @Inject
    internal lateinit var mLocationManager: LocationManager

    @Inject
    internal lateinit var mBroadcastSenderManager: AppBroadcaster

    @Inject
    internal lateinit var mNetworkManager: NetworkManager

    /**
     * Created in onCreate and used from onStart and onDestroy; its controller can be null, so
     * every use goes through a safe call.
     */
    lateinit var mMediaBrowserConnection: MediaBrowserConnection
    
    /**
     * Set only through setCountry, and passed to saveOnboardingCountry, possibly still null.
     */
    private var selectedCountry: Country? = null

    /**
     * Filled by the background lookup in onStart and read first by getCountryCode.
     */
    private var countryName: String? = null

    private lateinit var mOnboardingViewModel: OnboardingViewModel

    /**
     * Armed by saveOnboardingChanges and consumed by the subscribed observer, which acts only
     * while it is true and then clears it.
     */
    private var countryChanged = false
    lateinit var mContentView: View
    /**
     * Index of the page last settled on, or -1 before any page is settled; onPageSelected compares
     * it with the new position to tell a forward move from a backward one when skipping pages.
     */
    private var currentPage = -1
    /**
     * True when the screen was started with EXTRA_FROM_PREFERENCES; then the OK button does not
     * save, and the finish path only returns RESULT_CANCELED.
     */
    private var fromPreferences = false

    private val mediaBundleFactory = MediaBundleFactory()

    /**
     * Template of eight pages, indexed 0 to 7. onCreate replaces it with the subset chosen by the
     * onboarding ids, and the pager adapter serves these same instances.
     */
    private var pages: List<BaseDialogFragment> = listOf(
        OnboardingIntroFragment(), OnboardingRadiosFragment2(),
        OnboardingPodcastsFragment(), OnboardingPreferencesFragment(),
        OnboardingMusicInterestsFragment(), OnboardingCalendarFragment(),
        OnboardingDialogFragment(), OnboardingBaseFragment()
    )

    /**
     * Pending calendar changes; they are applied only when saveOnboardingChanges hands copies of
     * both lists to subscribeCalendars.
     */
    private val calendarsToSubscribe = ArrayList<TeamSportCalendar>()
    private val calendarsToUnsubscribe = ArrayList<TeamSportCalendar>()

    private var job: Job = Job()

    /**
     * Main dispatcher plus job, so launch calls made on this scope run on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        // Adjust onboarding pages
        val list = MyTunerApp.getInstance().onboardingIds
        // Id 4 adds the preferences, music and sports pages together (template 3 to 5), ids above
        // 4 add template id+1, and the other ids add template id-1. For ids [1, 2, 4, 6] the
        // result is intro, radios, preferences, music, sports, base. Inside apply, pages still
        // names the template until the assignment completes.
        pages = ArrayList<BaseDialogFragment>().apply {
            for (i in list) {
                when {
                    i == 4 -> {
                        addAll(pages.subList(i - 1, i + 2))
                    }
                    i > 4 -> {
                        add(pages[i + 1])
                    }
                    else -> {
                        add(pages[i - 1])
                    }
                }
            }
        }

        // The view model must exist before the mapper, the save for an empty id list and the
        // observers below can use it.
        mOnboardingViewModel = ViewModelProvider(this.viewModelStore, viewModelFactory).get(OnboardingViewModel::class.java)
        mediaBundleFactory.mMapCommon = MediaMetadataMapper(mOnboardingViewModel.mainRepo)

        // With no ids there are no pages, so the choices are saved at once and the subscribed
        // observer ends onboarding.
        if (list.isEmpty()) {
            saveOnboardingChanges()
        }

        // Player
        mMediaBrowserConnection = MediaBrowserConnection(applicationContext, PlayerMediaService::class.java)
        mMediaBrowserConnection.connectionListener = MediaConnectionListener()
        mMediaBrowserConnection.addListener(MediaControllerCallback())

        // Seeds the pending interest ids with the music interests saved earlier, replacing
        // whatever the view model held.
        val stringSet = mOnboardingViewModel.preferencesHelper.getMusicInterests()
        if (stringSet != null) {
            mOnboardingViewModel.pendingIds.apply {
                clear(); addAll(stringSet)
            }
        }

        // Once the choices are saved (countryChanged), onboarding ends: opened from the settings it
        // just closes; otherwise it is marked done and the main screen starts. The flag is reset, so a
        // later emission does nothing.
        mOnboardingViewModel.subscribed.observe(this) {
            if (countryChanged) {
                if (fromPreferences) {
                    setResult(RESULT_CANCELED)
                    finish()
                } else {
                    preferencesHelper.putBoolean(preferencesHelper.onboardingDoneKey, true)
                    val cls = if (resources.getBoolean(R.bool.is_tablet)) TabletMainActivity::class.java else MainActivity::class.java
                    startActivity(Intent(this, cls))
                    finish()
                }
                countryChanged = false
            }
        }
        // Mirrors whatever the shared player plays onto the radio or podcast page, if that page is
        // among pages.
        PlayerManager.instance?.currentItem?.observe(this) { playable ->
            if (playable is Radio) {
                (pages.firstOrNull { page -> page is OnboardingRadiosFragment2 } as OnboardingRadiosFragment2?)?.selectRadio(playable)
            } else if (playable is PodcastEpisode) {
                (pages.firstOrNull { page -> page is OnboardingPodcastsFragment } as OnboardingPodcastsFragment?)?.selectEpisode(playable)
            }
        }

        (findViewById<View>(R.id.pager) as ProfileFavoritesViewPager).apply {
            // Keeps three pages on each side alive, so up to seven fragments can exist at once.
            offscreenPageLimit = 3
            adapter = OnboardingPagerAdapter(supportFragmentManager)
            addOnPageChangeListener(this@OnboardingActivity)
        }

        // Sets Navigation
        findViewById<View>(R.id.player_controls).visibility = View.GONE
        (findViewById<View>(R.id.page_indicator) as CirclePageIndicator).apply {
            setFillColor(resources.getColor(R.color.dark_pink))
            setStrokeColor(resources.getColor(R.color.pink_soft))
            setViewPager(this@OnboardingActivity.findViewById<View>(R.id.pager) as ProfileFavoritesViewPager)
        }
        fromPreferences = intent.getBooleanExtra("EXTRA_FROM_PREFERENCES", false)

        (findViewById<View>(R.id.ib_icon_play) as ImageButton).setOnClickListener { togglePlayback() }
        (findViewById<View>(R.id.ib_sp_play_wrapper) as ImageView).setOnClickListener { togglePlayback() }
        (findViewById<View>(R.id.btn_prev) as Button).setOnClickListener {
            val pager = findViewById<View>(R.id.pager) as ProfileFavoritesViewPager
            pager.currentItem = pager.currentItem - 1
        }
        (findViewById<View>(R.id.btn_next) as Button).setOnClickListener {
            val pager = findViewById<View>(R.id.pager) as ProfileFavoritesViewPager
            pager.currentItem = pager.currentItem + 1
        }
        (findViewById<View>(R.id.onboarding_ok_btn) as Button).setOnClickListener {
            // Completion is logged only when OK is pressed on the last page. Opened from the
            // settings, the button closes without saving.
            if ((findViewById<View>(R.id.pager) as ProfileFavoritesViewPager).currentItem == pages.size - 1) {
                MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "COMPLETED_ONBOARDING", "", 0L)
            }
            if (!fromPreferences) saveOnboardingChanges()

            finish()
        }

        mContentView = findViewById(android.R.id.content)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the command while the connection is still open, then drops the connection.
        mMediaBrowserConnection.controller?.sendCommand("COMMAND_ON_DISCONNECTED", null, null)
        mMediaBrowserConnection.disconnect()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MyTunerLocationManager.LOCATION_PERMISSION_REQUEST_CODE) {
            // Hands a copy of the permissions array to the location manager, then runs the country
            // lookup again; the code it returns is not stored here.
            mLocationManager.onRequestPermissionsResult(this, requestCode, Arrays.copyOf(permissions, permissions.size), grantResults)
            // This scope has no dispatcher, so the lookup runs on Dispatchers.Default, outside the
            // activity's job.
            CoroutineScope(Job()).launch {
                fetchCountryCode()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mMediaBrowserConnection.connect()

        // Runs on Dispatchers.Default outside job. countryName is written from that thread, and
        // the broadcast goes out only after the lookup returns.
        CoroutineScope(Job()).launch {
            countryName = fetchCountryCode()
            // Force onboarding country change
            mBroadcastSenderManager.sendBroadcast(Intent("onboarding-country-changed"))
        }

        MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "STARTED_ONBOARDING", "", 0L)
        MyTunerApp.logScreen("ONBOARDING_START")
    }

    /** The country of the device's locale (the location manager stores the located one itself). */
    private suspend fun fetchCountryCode() : String {
        return getCountryCode(baseContext)
    }

    override fun setPreferenceSelected(pref: Int, remove: Boolean) {
        if (remove) {
            preferencesHelper.disableOnboardingPreferenceFlag(pref)
        } else {
            preferencesHelper.setOnboardingPreferencesFlag(pref)
        }
    }

    /**
     * Order: location result, then the view model's code (which falls back to "us"). Null and
     * empty both fall through.
     */
    override fun getCountryCode(): String {
        // For example, a countryName of "" is not null, so it fails takeIf and the view model's
        // code is returned.
        return (countryName ?: mOnboardingViewModel.getCode()).takeIf { !it.isNullOrEmpty() }
            ?: mOnboardingViewModel.getCode()
    }

    /**
     * Without a network, setNavigationEnabled disables the pager and arrows, and
     * updateNavigationVisibility leaves only the OK button shown.
     */
    override fun onNetworkChecked(available: Boolean) = setNavigationEnabled(available)

    override fun skipOnboard() = onOnboardingDismissed()

    override fun onContinue() {
        val pager = findViewById<View>(R.id.pager) as ProfileFavoritesViewPager
        pager.currentItem = pager.currentItem + 1
    }

    override fun onCountrySelected(country: Country) = setCountry(country)

    override fun selectCountry(country: Country) = setCountry(country)

    override fun onInterestSelected(id: Long) {
        mOnboardingViewModel.select(id.toString())
    }

    override fun addCalendarToSubscribe(calendar: TeamSportCalendar) {
        // Adding the same calendar twice keeps a single entry.
        if (!calendarsToSubscribe.contains(calendar)) {
            calendarsToSubscribe.add(calendar)
        }
    }

    override fun onEntitySelected(entity: UserSelectedEntity): Boolean {
        // Returns true when the entity is newly added as a favorite. When it already was a
        // favorite, it is updated with false and false is returned; false is also returned when no
        // manager instance exists.
        return UserSelectedEntityManager.instance?.let { manager ->
            if (!manager.isFavorite(entity.id, entity.type)) {
                manager.addFavorite(entity, true)
                true
            } else {
                manager.updateFavorite(entity, false)
                false
            }
        } ?: false
    }

    private fun saveOnboardingChanges() {
        // Set before the saves, so that the subscribed observer finishes the screen when it next
        // fires.
        countryChanged = true

        mOnboardingViewModel.saveOnboardingCountry(selectedCountry)
        mOnboardingViewModel.saveOnboardingInterests()
        launch { mOnboardingViewModel.sendOnboardingInterests() }

        // Copies are passed so that later toggles cannot change the lists while the coroutine
        // reads them.
        launch { subscribeCalendars(ArrayList(calendarsToSubscribe), mOnboardingViewModel, ArrayList(calendarsToUnsubscribe)) }
    }

    override fun onRadioSelected(radio: Radio) {
        // Statistics for the item played so far are recorded before the new radio is started.
        PlayerManager.instance?.recordEpisodeStatistics()

        launch { mOnboardingViewModel.onRadioSelected(radio.id) }

        findViewById<TextView>(R.id.tv_sp_title).text = radio.title
        findViewById<TextView>(R.id.tv_sp_subtitle).text = radio.subtitle
        findViewById<View>(R.id.player_controls).visibility = View.VISIBLE
        MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "PLAYED_RADIO", "", 0L)
    }

    override fun onPodcastSelected(episode: PodcastEpisode) {
        mOnboardingViewModel.addPodcastEpisode(episode)

        PlayerManager.instance?.recordEpisodeStatistics()

        // Setting the shared current item also fires the observer in onCreate, which marks the
        // episode on the podcasts page.
        PlayerManager.instance?.currentItem?.value = episode

        findViewById<TextView>(R.id.tv_sp_title).text = episode.title
        findViewById<TextView>(R.id.tv_sp_subtitle).text = episode.subtitle
        findViewById<View>(R.id.player_controls).visibility = View.VISIBLE
        MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "PLAYED_PODCAST", "", 0L)
    }

    /**
     * Disables paging and both arrows together, then recomputes which navigation views are
     * visible.
     */
    fun setNavigationEnabled(enabled: Boolean) {
        (findViewById<View>(R.id.pager) as ProfileFavoritesViewPager).isEnabled = enabled
        (findViewById<View>(R.id.btn_next) as Button).isEnabled = enabled
        (findViewById<View>(R.id.btn_prev) as Button).isEnabled = enabled
        updateNavigationVisibility()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (position == 6) {
            // Leaving page 6 for page 7 fades the whole content: an offset of 0.25 gives alpha
            // 0.75, falling toward 0 as the next page arrives. The index is fixed, whichever page
            // the ids placed there.
            mContentView.alpha = 1 - positionOffset
        }
    }

    /**
     * With a network, the normal navigation is shown. Without one, the indicator, divider and
     * arrows are hidden and only the OK button remains.
     */
    private fun updateNavigationVisibility() {
        when {
            mNetworkManager.isNetworkAvailable() -> {
                showNavigation()
            }
            else -> {
                (findViewById<View>(R.id.page_indicator) as CirclePageIndicator).visibility = View.INVISIBLE
                findViewById<View>(R.id.view4).visibility = View.INVISIBLE
                (findViewById<View>(R.id.btn_next) as Button).visibility = View.INVISIBLE
                (findViewById<View>(R.id.btn_prev) as Button).visibility = View.INVISIBLE
                (findViewById<View>(R.id.onboarding_ok_btn) as Button).visibility = View.VISIBLE
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * The back arrow is hidden here; onPageSelected shows it again on every page but the first.
     */
    private fun showNavigation() {
        (findViewById<View>(R.id.page_indicator) as CirclePageIndicator).visibility = View.VISIBLE
        findViewById<View>(R.id.view4).visibility = View.VISIBLE
        (findViewById<View>(R.id.btn_next) as Button).visibility = View.VISIBLE
        (findViewById<View>(R.id.btn_prev) as Button).visibility = View.INVISIBLE

        (findViewById<View>(R.id.onboarding_ok_btn) as Button).visibility = View.INVISIBLE
    }

    /**
     * Returns true when the calendar is now queued to subscribe. A calendar not yet queued is
     * added and, if already subscribed, removed from the unsubscribe list. A queued calendar is
     * removed and, if already subscribed, queued to unsubscribe. For a calendar that is already
     * subscribed, the first toggle therefore returns true and the second queues an unsubscribe.
     */
    override fun toggleCalendar(calendar: TeamSportCalendar): Boolean {
        return if (!calendarsToSubscribe.contains(calendar)) {
            calendarsToSubscribe.add(calendar)
            if (mSusbcribedCalendarManager.isCalendarSubscribed(calendar)) {
                calendarsToUnsubscribe.remove(calendar)
            }
            true
        } else {
            if (mSusbcribedCalendarManager.isCalendarSubscribed(calendar)) {
                calendarsToUnsubscribe.add(calendar)
            }
            calendarsToSubscribe.remove(calendar)
            false
        }
    }

    /**
     * Skipping onboarding still saves every choice made so far.
     */
    fun onOnboardingDismissed() {
        MyTunerApp.getInstance().analyticsManager.trackEvent("ONBOARDING_CLOSE", null)
        saveOnboardingChanges()
    }

    override fun onPageSelected(position: Int) {
        // The first page may hide navigation when offline, while later pages always show it.
        val first = position == 0
        when {
            first -> {
                updateNavigationVisibility()
            }
            else -> {
                showNavigation()
            }
        }
        (findViewById<View>(R.id.btn_prev) as Button).visibility = if (first) View.INVISIBLE else View.VISIBLE

        val app = MyTunerApp.getInstance()

        // Each page that is seen logs analytics and records its index in currentPage.
        when (val fragment = pages[position]) {
            is OnboardingRadiosFragment2 -> {
                app.let {
                    MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "SAW_RADIOS_PAGE", "", 0L)
                    MyTunerApp.logScreen("ONBOARDING_RADIOS")
                    currentPage = pages.indexOf(fragment)
                }
            }
            is OnboardingPodcastsFragment -> {
                app.let {
                    MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "SAW_PODCASTS_PAGE", "", 0L)
                    MyTunerApp.logScreen("ONBOARDING_PODCASTS")
                    currentPage = pages.indexOf(fragment)
                }
            }
            is OnboardingPreferencesFragment -> {
                app.let {
                    MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "SAW_PREFERENCES_PAGE", "", 0L)
                    MyTunerApp.logScreen("ONBOARDING_PREFERENCES")
                    currentPage = pages.indexOf(fragment)
                }
            }
            is OnboardingMusicInterestsFragment -> {
                // 2: music preference
                if (isPreferenceSelected(2)) {
                    MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "SAW_MUSICS_PAGE", "", 0L)
                    MyTunerApp.logScreen("ONBOARDING_MUSIC")
                    currentPage = position
                } else {
                    // Without the music flag, the page redirects by direction. With the full eight
                    // pages, moving forward from 3 selects 4, where currentPage 3 equals
                    // position-1, so the pager jumps to 5; coming back from 5 or 6 lands on 3.
                    // currentPage is set before currentItem changes, so the nested onPageSelected
                    // sees the new value.
                    when (currentPage) {
                        position + 1, position + 2 -> {
                            currentPage = position
                            (findViewById<View>(R.id.pager) as ProfileFavoritesViewPager).currentItem = position - 1
                        }
                        position - 1 -> {
                            currentPage = position
                            (findViewById<View>(R.id.pager) as ProfileFavoritesViewPager).currentItem = position + 1
                        }
                    }
                }
            }
            is OnboardingCalendarFragment -> {
                // 1: sports preference
                if (isPreferenceSelected(1)) {
                    MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "SAW_SPORTS_PAGE", "", 0L)
                    MyTunerApp.logScreen("OBOARDING_SPORTS")
                    currentPage = position
                } else {
                    // Without the sports flag, arriving from 3 or 4 moves on to 6. Coming back
                    // from 6 goes to 4 when music is selected and otherwise to 3, skipping both
                    // pages.
                    when (currentPage) {
                        position - 2, position - 1 -> {
                            currentPage = position
                            (findViewById<View>(R.id.pager) as ProfileFavoritesViewPager).currentItem = if (position + 1 == -1) pages.size - 1 else position + 1
                        }
                        position + 1 -> {
                            currentPage = position
                            if (isPreferenceSelected(2)) {
                                (findViewById<View>(R.id.pager) as ProfileFavoritesViewPager).currentItem = position - 1
                            } else {
                                (findViewById<View>(R.id.pager) as ProfileFavoritesViewPager).currentItem = position - 2
                            }
                        }
                    }
                }
            }
            is OnboardingDialogFragment -> {
                app.let {
                    MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "SAW_LOGIN_PAGE", "", 0L)
                    MyTunerApp.logScreen("ONBOARDING_LOGIN")
                    currentPage = pages.indexOf(fragment)

                    // Saves on reaching the login page only when shouldDetectCountry returns
                    // false.
                    if (!preferencesHelper.shouldDetectCountry()) {
                        saveOnboardingChanges()
                    }
                }
            }
            is OnboardingBaseFragment -> {
                // Reaching the last page saves the choices, which ends onboarding once subscribed
                // emits.
                currentPage = pages.size - 1
                MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "COMPLETED_ONBOARDING", "", 0L)
                saveOnboardingChanges()
            }
        }
    }

    override fun isSelected(id: Long): Boolean {
        return mOnboardingViewModel.isSelected(id.toString())
    }

    fun setCountry(country: Country) {
        selectedCountry = country
    }

    override fun isPreferenceSelected(pref: Int): Boolean {
        return mOnboardingViewModel.hasFlag(pref)
    }

    override fun isCalendarSelected(calendar: TeamSportCalendar): Boolean {
        // A calendar that is already subscribed reads as selected even while queued to
        // unsubscribe, because only the manager and the subscribe queue are checked.
        return mSusbcribedCalendarManager.isCalendarSubscribed(calendar) || calendarsToSubscribe.contains(calendar)
    }

    override fun onLoginSuccess() {
        // Completion is logged only if login succeeds on the last page; saving and syncing the
        // favorites happen either way.
        if ((findViewById<View>(R.id.pager) as ProfileFavoritesViewPager).currentItem == pages.size - 1) {
            MyTunerApp.getInstance().analyticsManager.logEvent("ONBOARDING", "COMPLETED_ONBOARDING", "", 0L)
        }
        saveOnboardingChanges()
        UserSelectedEntityManager.instance?.syncOnLogin()
    }

    private fun togglePlayback() {
        // With no player or no playback state the value is -1, which matches no branch, so nothing
        // happens. Error and connecting states stop playback.
        when (PlayerManager.instance?.playbackState?.state ?: -1) {
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                mMediaBrowserConnection.controller?.transportControls?.play()
            }
            PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                mMediaBrowserConnection.controller?.transportControls?.pause()
            }
            PlaybackStateCompat.STATE_ERROR, PlaybackStateCompat.STATE_CONNECTING -> {
                mMediaBrowserConnection.controller?.transportControls?.stop()
            }
        }
    }

    private inner class MediaControllerCallback : MediaBrowserConnection.ControllerListener {

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Playing shows the pause icon and paused, stopped or error show the play icon;
            // buffering and connecting swap the icon for a spinning wrapper until a later state
            // calls resetPlayButton.
            when (state?.state ?: -1) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    (findViewById<View>(R.id.ib_icon_play) as ImageButton).setImageResource(R.drawable.mytuner_vec_pause)
                    resetPlayButton()
                }
                PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_ERROR -> {
                    (findViewById<View>(R.id.ib_icon_play) as ImageButton).setImageResource(R.drawable.mytuner_vec_play)
                    resetPlayButton()
                }
                PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_CONNECTING -> {
                    (findViewById<View>(R.id.ib_sp_play_wrapper) as ImageView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.ib_icon_play) as ImageButton).visibility = View.INVISIBLE
                    (findViewById<View>(R.id.ib_sp_play_wrapper) as ImageView).startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.infinite_rotation))
                }
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let {
                // The current item decides whether the radio fallback applies; with no item the id
                // is -1.
                val playable = PlayerManager.instance?.currentItem?.value
                val isRadio = playable is Radio
                val id = PlayerManager.instance?.currentItem?.value?.id ?: -1L

                val song = metadata.bundle.getString("EXTRA_MUSIC_SONG") ?: ""
                // Radios without artist metadata fall back to the station subtitle
                var subtitle = metadata.bundle.getString("EXTRA_MUSIC_ARTIST")
                    ?: if (isRadio) mOnboardingViewModel.getRadioSubtitle(id) else ""
                // An artist "A" and a song "S" give "A — S"; if either one is empty, the subtitle
                // is left as it is.
                if (subtitle.isNotEmpty() && song.isNotEmpty()) {
                    subtitle = "$subtitle \u2014 $song"
                }
                val podcastDate = metadata.bundle.getString("EXTRA_PODCAST_DATE") ?: ""

                // A podcast date is shown only when no subtitle could be built. It is parsed with
                // a fixed UK pattern and shown in the default locale's date format. A date that
                // fails to parse leaves the text null.
                if (subtitle.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_sp_subtitle)?.text = subtitle
                } else if (podcastDate.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_sp_subtitle)?.let { textView ->
                        val format = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)
                        var date: Date? = null
                        try {
                            date = format.parse(podcastDate)
                        } catch (e: ParseException) {
                        }
                        textView.text = date?.let { DateFormat.getDateInstance().format(it) }
                    }
                }
            }
        }
    }

    private inner class MediaConnectionListener : MediaBrowserConnection.ConnectionStateListener {

        override fun onConnected() {
            Log.d("MediaConnection", "Onboarding onConnected()")
        }

        override fun onDisconnected() {
            Log.d("MediaConnection", "Onboarding onDisconnected()")
        }
    }

    /**
     * Serves the same fragment instances held in pages, so calls such as selectRadio reach the
     * fragments the pager shows.
     */
    private inner class OnboardingPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, 0) {
        override fun getCount(): Int {
            return pages.size
        }

        override fun getItem(position: Int): Fragment {
            return pages[position]
        }
    }

    /**
     * Stops the spinner and brings back the play or pause icon.
     */
    private fun resetPlayButton() {
        findViewById<View>(R.id.ib_sp_play_wrapper).visibility = View.INVISIBLE
        findViewById<View>(R.id.ib_icon_play).visibility = View.VISIBLE
        findViewById<View>(R.id.ib_sp_play_wrapper).clearAnimation()
    }
}
