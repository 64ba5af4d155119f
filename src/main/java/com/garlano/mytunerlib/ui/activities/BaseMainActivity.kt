/*
 * Hosts the app's main screen: it builds shared singletons, the toolbar, bottom navigation and a
 * fragment container, and it is the listener for many fragments and dialogs, turning their
 * callbacks into NavigationHelper.openFragment calls or view-model actions. Playback runs through
 * the shared PlayerManager: callers set its currentItem, an observer passes each item to
 * playPlayable, and playPlayable binds the player fragment and sends a command to the media
 * service through MediaBrowserConnection. The service's metadata and playback state come back
 * through PlaybackControllerListener. Local broadcasts go to one receiver, registered in onStart
 * and unregistered in onStop. Work that needs the service but arrives before it connects is held
 * in pendingSearch or pendingPlayableRestore, and PlaybackConnectionListener.onConnected replays
 * it. Subclasses must supply setupFlavor.
 */
package com.garlano.mytunerlib.ui.activities

import com.garlano.mytunerlib.managers.MyTunerLocationManager
import app.rows.RowImageLoader
import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.pm.PackageManager
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.app.MediaRouteButton


import app.norvinia.BurstProvider
import app.norvinia.requestUserPlaylistUpdate

import media.session.MediaBundleFactory
import media.session.MediaMetadataMapper

import app.billing2.BillingManager

import app.navigation.list.TeamListFragment

import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.CustomRadio
import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.MyBurst
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.State
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.ui.activities.tablet.TabletCarModeActivity
import com.garlano.mytunerlib.ui.fragments.player.PlayerFragment
import com.garlano.mytunerlib.utility.receivers.SystemReceiver
import com.norvinia.library.NorviniaLibrary
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.makeramen.roundedimageview.RoundedImageView


import app.dialogs.CountryPickDialogFragment
import app.dialogs.CountrySelectionDialog
import app.dialogs.EqualizerPresetsDialogFragment
import app.dialogs.SleepTimerDialog
import app.dialogs.SuggestDialog
import app.dialogs.ConsentDialogFragment
import app.dialogs.CustomRadioDialogFragment

import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity

import util.OnceValue

import app.alarm.ui.SettingsFragment
import app.alarm.ui.SongsFragment
import app.alarm.ui.StationsFragment
import app.podcasts.home.PodcastsHomeFragment
import app.callbacks.SignInCallback
import app.callbacks.PlayerCallback

import app.base.BaseActivity

import android.content.DialogInterface
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.repository.removeLocalPodcastEpisode
import com.google.android.gms.cast.framework.CastStateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.squareup.picasso.Picasso
import app.util2.launchBillingFlow

import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.Arrays

import javax.inject.Inject

import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import app.coroutines.AppBroadcaster
import app.coroutines.CommunicationManager
import app.coroutines.DownloadManager
import app.coroutines.startDownloadCoroutine
import app.coroutines.LocationManager
import app.coroutines.NetworkManager
import app.coroutines.PlayerManager
import app.coroutines.loadRecents
import app.coroutines.ReminderManager
import app.coroutines.DeleteEventReminderJob
import app.coroutines.deleteProgramReminder
import app.coroutines.SubscribedCalendarsManager
import app.coroutines.UserSelectedEntityManager

import app.player.connection.MediaBrowserConnection

import app.schedule.MusicInterest
import app.schedule.Reminder
import app.schedule.SubscribedCalendar
import app.schedule.TeamRadio

import navigation.NavigationHelper

import net.fortuna.ical4j.util.MapTimeZoneCache


import power.BatteryOptimizationHelper

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper

import app.profile2.ProfileBurstsFragment
import app.profile2.ProfileListener
import app.profile2.ProfilePageFragment

import app.billing.BillingConnectCallback
import app.billing.PurchaseCallback

import app.adapters.ReminderAdapter

import app.search.SearchHomeFragment

import app.util2.ToastRunnable

import app.viewmodels.MainViewModel
import app.repository.PodcastNameContinuation

/**
 * Abstract base for the main activity. The long interface list makes it the one callback target
 * that child fragments and dialogs reach, so most overrides below are short routes to a screen or
 * to MainViewModel. State that must last between callbacks, such as work waiting for the media
 * service, is kept in the var fields below.
 */
public abstract class BaseMainActivity : BaseActivity(),
    View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener,
    TeamListFragment.TeamSelectionListener, SongsFragment.SongsFragmentListener, SearchHomeFragment.CustomRadioListener,
    StationsFragment.StationsSelectionListener,
    UserSelectedEntityManager.Listener, SignInCallback, PlayerFragment.PlayerPlaybackListener,
    DownloadManager.DownloadListener, PlayerCallback, ProfilePageFragment.ProfileFragmentsPresenter,
    ReminderAdapter.ReminderActionListener, ProfileListener, ProfileBurstsFragment.SelectionListener,
    CountrySelectionDialog.CountrySelectionListener, RowImageLoader, SettingsFragment.DialogPresenter,
    CustomRadioDialogFragment.CustomRadioStreamListener, PodcastsHomeFragment.PodcastsFragmentSelectionInterface {

    companion object {
        const val DEFAULT_STATE = 0
    }

    // DI
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var preferencesHelper: PreferencesHelper
    /**
     * Local broadcast hub. The receiver below is registered through it in onStart, and several
     * methods here send their own intents through it, such as burst-changed and country-changed.
     */
    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster
    @Inject lateinit var mLocationManager: LocationManager
    @Inject lateinit var mDownloadManager: DownloadManager
    @Inject lateinit var mSubscribedCalendarsManager: SubscribedCalendarsManager
    @Inject lateinit var mReminderManager: ReminderManager
    @Inject lateinit var mNetManager: NetworkManager
    // DI end

    var nowPlayingHolder: PlayerManager? = PlayerManager.instance

    // Remote config
    lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig

    /**
     * Handles the app's local broadcasts. It is built once in onCreate and attached to
     * mBroadcastSenderManager only between onStart and onStop.
     */
    lateinit var mBroadcastReceiver: BroadcastReceiver
    /**
     * Receives the system play-from-search action. onCreate registers it only on Android O and
     * above, and onDestroy unregisters it.
     */
    lateinit var mSystemBroadcastReceiver: SystemReceiver
    /**
     * Decides whether the battery-optimisation exemption dialog is built and shown, and starts the
     * exemption request when the user agrees.
     */
    lateinit var battery: BatteryOptimizationHelper

    // VM
    lateinit var mMainViewModel: MainViewModel

    /**
     * Besides tab taps, onFavoriteAdded and onFavoriteRemoved use setSelectedItemId on it to
     * switch to the podcasts tab.
     */
    lateinit var mBottomNavigationView: BottomNavigationView

    /**
     * Set only when Play Services reports success and the shared cast context can be obtained.
     * Otherwise it stays unset, so later code checks isInitialized before using it or
     * mCastStateListener.
     */
    lateinit var mCastContext: CastContext
    lateinit var mCastStateListener: CastStateListener

    /**
     * Link to PlayerMediaService. onStart connects it, and its controller is null until the
     * connection is made. For that reason every command path checks the controller, and work that
     * cannot be dropped is held for onConnected.
     */
    lateinit var mMediaBrowserConnection: MediaBrowserConnection

    /**
     * Turns a Playable into the Bundle sent with media commands. onCreate attaches its mapper
     * before the service connection is created, so every command bundle is built with the mapper
     * in place.
     */
    val bundleFactory: MediaBundleFactory = MediaBundleFactory()
    /**
     * Tracks whether the whole app process is in the background. onCreate adds it to
     * ProcessLifecycleOwner and onDestroy removes it.
     */
    val lifecycleObserver: MainActivityLifecycleObserver = MainActivityLifecycleObserver()

    /**
     * Episode whose download waited for storage permission. onRequestPermissionsResult with
     * request code 1 retries it and clears the field.
     */
    var pendingEpisode: PodcastEpisode? = null
    /**
     * Search query that arrived before the media controller existed. The first onConnected plays
     * it and clears it.
     */
    var pendingSearch: String? = null

    // Dialogs
    var batteryDialog: AlertDialog? = null
    /**
     * Set when the user answers the battery dialog. While it is set, onPlaybackStateChanged does
     * not show the dialog again in this activity instance.
     */
    var isBatteryDialogDisabled = false

    /**
     * Stays true until the first onConnected that is not a restore. onStart reconnects on every
     * start, but this flag makes the start-up choice of what to play run once per activity
     * instance.
     */
    var isFirstConnect = true
    /**
     * Marks a custom stream trial. While it is set, playPlayable skips recents, and the next
     * playing or error state shows a toast and then clears it.
     */
    var isCustomStreamRequested: Boolean = false
    /**
     * Read through isEnabled and set by disableAds. The favorite-changed broadcast also writes it.
     */
    var adsDisabled: Boolean = false
    /**
     * A pro purchase requested while billing was not ready. The billing-init broadcast launches
     * the purchase flow and clears this flag.
     */
    var proVersionPending = false
    /**
     * Set when a deep link starts a station. The next onConnected then replays the current item to
     * the service and refreshes the player fragment.
     */
    var pendingPlayableRestore = false

    /**
     * The order of steps matters. The view model must exist before the one-time process setup. The
     * shared PlayerManager must exist before observers read nowPlayingHolder. The bundle mapper is
     * set before the service connection is made. handleIntent runs before handleDeepLink, which
     * reads the fields handleIntent fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Selects ical4j's map-based time-zone cache through its system property. It is set at the
        // top of onCreate, before any calendar work runs.
        System.setProperty("net.fortuna.ical4j.timezone.cache.impl", MapTimeZoneCache::class.java.name)

        // Initialize VM => Can trigger DI process
        mMainViewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
        val app = MyTunerApp.getInstance()
        // isInitialized lives on the application object, so this block runs once per process.
        // Later activity instances skip the repository, reminder, calendar, favourites and
        // singleton setup and reuse what the first instance built.
        if (!app.isInitialized) {
            val viewModel = mMainViewModel
            viewModel.mainRepo.initialize()
            viewModel.reminderManager.start()
            viewModel.subscribedCalendarsManager.refresh()

            // The manager is not kept in a field. The rest of this class reaches a favourites
            // manager only through UserSelectedEntityManager.instance, with null checks.
            val userEntityManager = UserSelectedEntityManager(
                viewModel.preferencesHelper,
                viewModel.application,
                viewModel.mainRepo,
                viewModel.mainRepo.apiService.localRepo,
                viewModel.podcastRepo,
                viewModel.radiosRepo,
                viewModel.broadcastSenderManager
            )
            userEntityManager.loadRemoteFavorites()
            // Recents load in the manager's own scope, so onCreate does not wait for them. Remote
            // favourites are requested just before this.
            userEntityManager.scope.launch { userEntityManager.loadRecents() }

            // The holder registers itself as the shared instance
            if (PlayerManager.instance == null) {
                PlayerManager(
                    viewModel.radiosRepo,
                    viewModel.podcastRepo,
                    viewModel.preferencesHelper,
                    viewModel.statisticsManager
                )
            }

            // A provider is created only if none exists yet, and the result is not kept. Code
            // below reads it only through BurstProvider.instance, always with null checks.
            if (BurstProvider.instance == null) {
                Log.e("NorviNia", "initBurstProvider()")
                BurstProvider(viewModel.application, viewModel.preferencesHelper)
            }

            // The flag is set last. If any step above throws, the next onCreate runs the whole
            // setup again.
            app.isInitialized = true
        }
        // nowPlayingHolder was read from PlayerManager.instance when the activity object was
        // constructed. If that value was null, a holder is created here and the field is read
        // again from the shared instance, so the observers below have a holder.
        if (nowPlayingHolder == null) {
            val viewModel = mMainViewModel
            PlayerManager(
                viewModel.radiosRepo,
                viewModel.podcastRepo,
                viewModel.preferencesHelper,
                viewModel.statisticsManager
            )
            nowPlayingHolder = PlayerManager.instance
        }

        // Receiver for local broadcasts
        mBroadcastReceiver = object : BroadcastReceiver() {
            // activity is captured so each branch can reach the outer class's fields. Any action
            // not listed in the when matches no branch and is ignored.
            override fun onReceive(context: Context, intent: Intent?) {
                val activity = this@BaseMainActivity
                when (intent?.action) {
                    "favorite-changed" -> {
                        val changed = activity.adsDisabled
                        if (changed) {
                            activity.adsDisabled = !changed
                        }
                    }
                    "user-logout" -> {
                        // Logout refreshes the profile image in the toolbar and tells the
                        // favourites manager, if one exists, that the user logged out.
                        activity.mMainViewModel.refreshUserProfile()
                        UserSelectedEntityManager.instance?.onUserLogout()
                    }
                    "cast-ended", "cast-started" -> {
                        // When casting starts or ends, the current item is sent again through
                        // playPlayable so playback moves to the new route. Nothing happens if no
                        // item is current.
                        activity.nowPlayingHolder?.currentItem?.value?.let {
                            activity.playPlayable(it)
                        }
                    }
                    "billing-init" -> {
                        // The flow launches only if a pro purchase was requested earlier and ads
                        // are still shown. When ads are already off, proVersionPending stays set.
                        if (!activity.proVersionPending) {
                            return
                        }
                        val myTunerApp = MyTunerApp.getInstance()
                        if (myTunerApp.shouldShowAds()) {
                            launchBillingFlow(activity, myTunerApp.getProSku())
                            activity.proVersionPending = false
                        }
                    }
                    "open-podcast" -> {
                        // -1 marks a missing podcasts extra. Any other id opens that podcast's
                        // details through onFavoriteRemoved, which pushes the podcast details
                        // screen.
                        val podcastId = intent.getLongExtra("podcasts", -1L)
                        if (podcastId != -1L) {
                            activity.onFavoriteRemoved(podcastId)
                        }
                    }
                    "country-changed" -> {
                        // A new NorviniaLibrary is built with the provider's key and stored on the
                        // provider before listened bursts are filtered. Burst calls after a
                        // country change therefore use the new instance.
                        val burstProvider = BurstProvider.instance
                        if (burstProvider != null) {
                            val apiKey = burstProvider.norviniaKey
                            NorviniaLibrary(apiKey).also { burstProvider.norviniaLibrary = it }
                                .filterListenedBursts(true)
                        }
                        // should_update defaults to true. Only senders that pass false, as
                        // onCountrySelected can, skip the new location request.
                        if (intent.getBooleanExtra("should_update", true)) {
                            activity.mLocationManager.requestLocation(activity, false)
                        }
                        val messages = activity.mMainViewModel.errorMessage
                        val string = activity.resources.getString(R.string.TRANS_CHANGED_COUNTRY_SUCCESS)
                        messages.value = OnceValue(string)
                        // When CommunicationManager reports a connection, the current country code
                        // is sent as UTF-8 bytes on the /transport_controls/country path.
                        if (CommunicationManager.instance?.isConnected() == true) {
                            val countryCode = activity.preferencesHelper.getCurrentCountryCode()
                            CommunicationManager.instance?.let {
                                it.sendMessage("/transport_controls/country", countryCode.toByteArray(StandardCharsets.UTF_8))
                            }
                        }
                    }
                    "show-rater" -> {
                        val myTunerApp = MyTunerApp.getInstance()
                        val sessionCount = myTunerApp.getSessionCount().toInt()
                        val prefs = activity.preferencesHelper
                        val neverShow = prefs.getBoolean(prefs.keyRaterNeverShow, false)
                        val zappingCount = prefs.getInt(prefs.keyZappingCount)
                        val lastRaterSession = prefs.getInt(prefs.keyRaterLastSession)
                        val alreadyRated = prefs.getBoolean(prefs.keyAppRated, false)
                        val appSettings = myTunerApp.appSettings
                        // The rater opens only when all of these hold: it is enabled, the zapping
                        // count exceeds the configured one, the app is not rated, never-show is
                        // off, this session has not shown it, and enough sessions have passed
                        // since the last showing. For example, with mRaterMinimumSessions 3 and
                        // the last showing at session 5, it can open from session 9 on, since 3 +
                        // 5 + 1 = 9 <= sessionCount.
                        if (appSettings != null && appSettings.mSettings.mRaterEnabled > 0
                            && zappingCount > appSettings.mSettings.mRaterZappingCount && !alreadyRated && !neverShow
                            && sessionCount != lastRaterSession
                            && appSettings.mSettings.mRaterMinimumSessions + lastRaterSession + 1 <= sessionCount
                        ) {
                            // The session is stored before RaterActivity starts. A second
                            // show-rater broadcast in the same session then fails the sessionCount
                            // != lastRaterSession test.
                            prefs.putInt(prefs.keyRaterLastSession, sessionCount)
                            activity.startActivity(Intent(activity, RaterActivity::class.java))
                        }
                    }
                    "play-from-search" -> {
                        // With a connected controller the query plays at once. Otherwise it waits
                        // in pendingSearch for the first onConnected. A missing query extra does
                        // nothing.
                        val query = intent.getStringExtra("query")
                        if (query != null) {
                            activity.mMediaBrowserConnection.controller?.let {
                                it.transportControls.playFromSearch(query, null)
                            } ?: run {
                                activity.pendingSearch = query
                            }
                        }
                    }
                    "timer-set" -> {
                        val messages = activity.mMainViewModel.errorMessage
                        val stopIn = activity.resources.getString(R.string.TRANS_MEDIA_STOP_IN)
                        val summary = activity.resources.getString(R.string.TRANS_PREF_SLEEP_TIMER_SUMMARY)
                        val prefs = activity.preferencesHelper
                        // Formatting takes two steps: the stored sleep-timer value fills the
                        // summary string, and that text fills the stop-in string. Both are
                        // resource format strings.
                        val timerText = String.format(summary, prefs.getInt(prefs.sleepTimerKey).toString())
                        messages.value = OnceValue(String.format(stopIn, timerText))
                    }
                    "user-login" -> {
                        // Login refreshes the profile, syncs favourites, and shows a message built
                        // from the stored user name.
                        activity.mMainViewModel.refreshUserProfile()
                        UserSelectedEntityManager.instance?.syncOnLogin()
                        val messages = activity.mMainViewModel.errorMessage
                        val prefs = activity.preferencesHelper
                        val string = activity.resources.getString(
                            R.string.TRANS_LOGIN_LOGGED_IN_AS,
                            prefs.getUserName()
                        )
                        messages.value = OnceValue(string)
                    }
                    "disable-ads" -> {
                        activity.preferencesHelper.isAdsDisabled = true
                    }
                    "ip-country-changed" -> {
                        // Returns at once when the IP-country check is off. Otherwise
                        // keyIpCountryCheck is cleared before the countries are compared, so this
                        // comparison runs once until the key is set again.
                        if (!activity.preferencesHelper.shouldCheckIpCountry()) {
                            return
                        }
                        val prefs = activity.preferencesHelper
                        prefs.putBoolean(prefs.keyIpCountryCheck, false)
                        val selectedCountryId = activity.preferencesHelper.getCurrentCountryId()
                        val ipCountryId = activity.preferencesHelper.getIpCountryId()
                        // The dialog appears only when an IP country is known, it differs from the
                        // selected country, and remote config SHOW_COUNTRY_DIALOG is true. Any
                        // dialog already under the same tag is removed in the same transaction, so
                        // at most one is on screen.
                        if (ipCountryId != null && ipCountryId != selectedCountryId) {
                            if (FirebaseRemoteConfig.getInstance().getValue("SHOW_COUNTRY_DIALOG").asBoolean()) {
                                val fragmentManager = activity.supportFragmentManager
                                val transaction = fragmentManager.beginTransaction()
                                fragmentManager.findFragmentByTag("MYTUNER_PICK_COUNTRY_DIALOG_FRAGMENT")?.let {
                                    transaction.remove(it)
                                }
                                transaction.addToBackStack(null)
                                val dialog: DialogFragment = CountryPickDialogFragment()
                                dialog.setStyle(0, R.style.myTunerCountryDialogStyle)
                                dialog.show(transaction, "MYTUNER_PICK_COUNTRY_DIALOG_FRAGMENT")
                            }
                        }
                    }
                    "hicar-connected" -> {
                        // This broadcast drops the media service connection. onStart connects
                        // again the next time the activity starts.
                        activity.mMediaBrowserConnection.disconnect()
                    }
                }
            }
        }

        // Billing
        val myTunerApp = MyTunerApp.getInstance()
        val broadcaster = mBroadcastSenderManager
        // A new BillingManager is created on every onCreate and replaces the one stored on the
        // application. Its connection callback and purchase listener both receive the local
        // broadcaster.
        val billingModule = BillingManager(myTunerApp)
        myTunerApp.mBillingModule = billingModule
        billingModule.initialize(BillingConnectCallback(myTunerApp, broadcaster))
        val billingListeners = myTunerApp.mBillingModule.listeners
        val billingStateListener = PurchaseCallback(myTunerApp, broadcaster)
        // The purchase listener is added only if the list does not already hold one equal to it.
        if (!billingListeners.contains(billingStateListener)) {
            billingListeners.add(billingStateListener)
        }

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        mFirebaseRemoteConfig = remoteConfig
        // Default fetch settings are applied before fetchAndActivate, so the completion listener
        // below reads the fetched values if the fetch succeeded, or the default ones if it did
        // not.
        remoteConfig.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().build())
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
            // The consent dialog's text comes from the active or default config; an empty value
            // keeps the previous text.
            val consentAds = mFirebaseRemoteConfig.getValue("consert_ads").asString()
            if (consentAds.isNotEmpty()) {
                ConsentDialogFragment.consentText = consentAds
            }
        }
        // Startup data loads in a standalone main-dispatcher scope that is not tied to the
        // activity's lifecycle, so onCreate continues without waiting.
        CoroutineScope(Dispatchers.Main).launch {
            mMainViewModel.loadStartupData()
        }

        // 0 is ConnectionResult.SUCCESS, and casting is set up only then. A Throwable from the
        // cast framework is logged and leaves mCastContext unset, which the isInitialized check
        // below relies on.
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        if (status == 0) {
            try {
                mCastContext = CastContext.getSharedInstance(this)
                mCastStateListener = CastStateListener { }
            } catch (e: Throwable) {
                e.printStackTrace()
                Log.e("CHROMECAST", "ERROR ON SETUP")
            }
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(this, status, 1)
        }

        // Initialize Main UI
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_main_activity))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val toolbar: View = findViewById<Toolbar>(R.id.toolbar_main_activity)
        // The DV kit icon is hidden unless the app enables it. When shown, it gets this activity
        // as its click listener, like the toolbar icons below.
        if (!MyTunerApp.getInstance().isDvKitEnabled()) {
            toolbar.findViewById<ImageView>(R.id.action_bar_dv_kit_iv).setVisibility(View.GONE)
        } else {
            toolbar.findViewById<ImageView>(R.id.action_bar_dv_kit_iv).setOnClickListener(this)
        }
        toolbar.findViewById<RoundedImageView>(R.id.action_bar_view_profile_iv).setOnClickListener(this)
        toolbar.findViewById<ImageView>(R.id.action_bar_view_settings_iv).setOnClickListener(this)
        toolbar.findViewById<ImageView>(R.id.action_bar_car_mode_iv).setOnClickListener(this)
        toolbar.findViewById<RoundedImageView>(R.id.action_bar_view_country_iv).setOnClickListener(this)
        // Builds flagged for the Huawei store hide the cast button. The cast setup below still
        // runs whenever a cast context exists.
        if (this.getApplicationContext().getResources().getBoolean(R.bool.is_huawei_store)) {
            findViewById<Toolbar>(R.id.toolbar_main_activity)
                .findViewById<MediaRouteButton>(R.id.action_bar_chromecast_iv)
                .setVisibility(View.GONE)
        }
        // Setup cast if it's available.
        if (this::mCastContext.isInitialized) {
            // Binds the toolbar's MediaRouteButton to the cast framework and subscribes the state
            // listener, both only when mCastContext was set.
            CastButtonFactory.setUpMediaRouteButton(
                getApplicationContext(),
                findViewById<Toolbar>(R.id.toolbar_main_activity).findViewById<MediaRouteButton>(R.id.action_bar_chromecast_iv)
            )
            mCastContext.addCastStateListener(mCastStateListener)
        }
        // Set other observers
        mMainViewModel.currentCountry.observe(this) { country ->
            // A null country or an empty flag URL leaves the toolbar's current flag unchanged.
            if (country != null && country.flagUrl.isNotEmpty()) {
                Picasso.get().load(country.flagUrl).fit().centerInside()
                    .into(findViewById<Toolbar>(R.id.toolbar_main_activity).findViewById<RoundedImageView>(R.id.action_bar_view_country_iv))
            }
        }
        mMainViewModel.profileImageUrlMutable.observe(this) { imageUrl ->
            // A null URL leaves the image unchanged and an empty one resets it to the placeholder.
            val profileView = findViewById<Toolbar>(R.id.toolbar_main_activity).findViewById<RoundedImageView>(R.id.action_bar_view_profile_iv)
            if (imageUrl != null) {
                if (imageUrl.isNotEmpty()) {
                    Picasso.get().load(imageUrl).fit().centerInside().into(profileView)
                } else {
                    profileView.setImageResource(R.drawable.mytuner_vec_user_placeholder)
                }
            }
        }
        // These calls start the loads whose results feed the country flag and profile image
        // observers registered just above.
        mMainViewModel.getCurrentCountry()
        mMainViewModel.refreshUserProfile()

        // Initialize Bottom Navigation
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        mBottomNavigationView = bottomNavigationView
        // Tab taps go to onNavigationItemSelected. The setSelectedItemId calls elsewhere in this
        // class lead there too.
        bottomNavigationView.setOnNavigationItemSelectedListener(this)

        // Create provider
        bundleFactory.mMapCommon = MediaMetadataMapper(mMainViewModel.mainRepo)

        // A string extra keyed by the play-from-search action name is taken as a search query. It
        // is kept in pendingSearch because the service is not connected yet at this point.
        val currentIntent = this.getIntent()
        if (currentIntent != null) {
            val searchQuery = currentIntent.getStringExtra("android.media.action.MEDIA_PLAY_FROM_SEARCH")
            if (searchQuery != null) {
                this.pendingSearch = searchQuery
            }
        }

        // Music service
        mMediaBrowserConnection = MediaBrowserConnection(
            this.getApplicationContext(),
            PlayerMediaService::class.java
        )
        val connection = mMediaBrowserConnection
        // Both listeners are attached before onStart calls connect, so the first onConnected
        // reaches PlaybackConnectionListener.
        connection.connectionListener = PlaybackConnectionListener(WeakReference(this))
        mMediaBrowserConnection.addListener(PlaybackControllerListener())

        // Each new current item is sent to the service. A null item is ignored.
        nowPlayingHolder?.currentItem?.observe(this) { playable ->
            if (playable != null) {
                // LiveData hands its current value to a new observer once the activity starts. An
                // item that is already current, for example after the activity is recreated,
                // therefore goes through playPlayable again. If the service is not connected yet,
                // the command itself is dropped because the controller is null.
                playPlayable(playable)
            }
        }

        // A radio selected without auto-play is shown on the player without playing.
        mMainViewModel.selectedRadio.observe(this) { radio ->
            val playerFragment = supportFragmentManager
                .findFragmentById(R.id.main_activity_include_media_player) as? PlayerFragment
            // Both checks are needed: the player fragment may not be attached, and a null radio
            // leaves the player as it is.
            if (playerFragment != null && radio != null) {
                playerFragment.bindPlayable(radio)
            }
        }
        // Each message is shown once, as a long toast.
        mMainViewModel.errorMessage.observe(this) { event ->
            event?.take()?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        }

        // Battery optimization
        this.battery = BatteryOptimizationHelper()
        // Subclass hook, called after the battery helper exists and before the system receiver and
        // the battery dialog are set up.
        setupFlavor()

        this.mSystemBroadcastReceiver = SystemReceiver()

        // Registered only on API 26 and above. onDestroy unregisters it on every version, inside a
        // try whose empty catch absorbs the exception when it was never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val filterSystem = IntentFilter("android.media.action.MEDIA_PLAY_FROM_SEARCH")
            this.registerReceiver(mSystemBroadcastReceiver, filterSystem)
        }

        // The dialog is built only if an exemption is needed when the activity is created.
        // onPlaybackStateChanged shows it later, when playback reaches STATE_PLAYING. It cannot be
        // dismissed without choosing a button.
        if (battery.shouldRequestExemption(this)) {
            this.batteryDialog = AlertDialog.Builder(this, R.style.myTunerDialogStyle)
                .setTitle(R.string.TRANS_PREF_BATTERY_SETTINGS)
                .setMessage(R.string.TRANS_BATTERY_SETTINGS_MESSAGE)
                .setPositiveButton(R.string.TRANS_GENERAL_OK) { _, _ ->
                    // Either answer marks the dialog as answered, so it is not shown again.
                    isBatteryDialogDisabled = true
                    preferencesHelper.putBoolean(getString(R.string.pref_key_battery_dialog_displayed), true)
                    battery.requestBatteryExemption(this)
                }
                .setNegativeButton(R.string.TRANS_GENERAL_CANCEL) { _, _ ->
                    isBatteryDialogDisabled = true
                    preferencesHelper.putBoolean(getString(R.string.pref_key_battery_dialog_displayed), true)
                }
                .setCancelable(false)
                .create()
        }

        // Observes the whole process, not this activity, so its ON_START and ON_STOP handlers mean
        // the app entering the foreground and the background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this.lifecycleObserver)

        // Opens id 0, the same screen the home tab opens, as the first content of the main
        // container.
        NavigationHelper.openFragment(this, R.id.main_container_frame, 0, false, false, null)

        // handleIntent runs first so the view model's deepLink fields are filled before
        // handleDeepLink reads them.
        mMainViewModel.handleIntent(this.getIntent())
        handleDeepLink(this.getIntent())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.e("Huawei", "onNewIntent")
        // Uses the same view-model then deep-link order as onCreate, for intents delivered to an
        // instance that already exists.
        mMainViewModel.handleIntent(intent)
        handleDeepLink(intent)
    }

    /**
     * Works in three stages. A present path, taken from the view model or else the present extra,
     * is handled and always ends the call. Otherwise a tab deep link selects and opens a bottom
     * tab. Otherwise a station or podcast id starts playback or opens details. A present value
     * other than login, alarm or pro_version does nothing.
     */
    fun handleDeepLink(intent: Intent) {
        val requestedPath: String? = mMainViewModel.deepLinkPresent ?: intent.getStringExtra("present")
        if (requestedPath != null) {
            when (requestedPath) {
                "login" -> {
                    // openId is added only when the view model holds one. host carries the matched
                    // path, login, to screen 13.
                    val openId = mMainViewModel.deepLinkOpenId
                    val loginBundle = Bundle()

                    if (openId != null) {
                        loginBundle.putString("openId", openId)
                    }

                    loginBundle.putString("host", requestedPath)
                    NavigationHelper.openFragment(this, R.id.main_container_frame, 13, false, true, loginBundle)
                    return
                }
                "alarm" -> {
                    onAlarmClicked()
                    return
                }
                "pro_version" -> {
                    // When billing is ready the purchase flow starts now. Otherwise the request is
                    // deferred: proVersionPending is set to whether ads are still shown, and the
                    // billing-init broadcast launches the flow later. Any Throwable sets the flag
                    // unconditionally.
                    try {
                        val myTunerApp = MyTunerApp.getInstance()
                        if (myTunerApp.mBillingModule.isReady()) {
                            launchBillingFlow(this, MyTunerApp.getInstance().getProSku())
                        } else {
                            this.proVersionPending = MyTunerApp.getInstance().shouldShowAds()
                        }
                    } catch (exception: Throwable) {
                        this.proVersionPending = true
                    }
                    return
                }
            }
            return
        }

        // Check nested tab intents
        var tabHandled = false
        when (mMainViewModel.deepLinkTab) {
            "home" -> {
                val homeKey = mMainViewModel.deepLinkHomeTab
                // The view model's home tab key wins over the home_tab_key extra. The value,
                // possibly null, goes to the home screen as hometab.
                val homeTab = homeKey ?: intent.getStringExtra("home_tab_key")
                findViewById<BottomNavigationView>(R.id.bottom_navigation_view).setSelectedItemId(R.id.navigation_home)

                val homeBundle = Bundle()
                homeBundle.putString("hometab", homeTab)

                NavigationHelper.openFragment(this, R.id.main_container_frame, 0, false, true, homeBundle)
                MyTunerApp.logScreen("HOME_SCREEN")
                tabHandled = true
            }
            "music" -> {
                findViewById<BottomNavigationView>(R.id.bottom_navigation_view).setSelectedItemId(R.id.navigation_tops)
                NavigationHelper.openFragment(this, R.id.main_container_frame, 9, false, true, null)
                MyTunerApp.logScreen("MUSICS_SCREEN")
                tabHandled = true
            }
            "podcasts" -> {
                findViewById<BottomNavigationView>(R.id.bottom_navigation_view).setSelectedItemId(R.id.navigation_podcasts)
                NavigationHelper.openFragment(this, R.id.main_container_frame, 7, false, true, null)
                MyTunerApp.logScreen("PODCASTS_SCREEN")
                tabHandled = true
            }
            "stations" -> {
                findViewById<BottomNavigationView>(R.id.bottom_navigation_view).setSelectedItemId(R.id.navigation_radios)
                NavigationHelper.openFragment(this, R.id.main_container_frame, 1, false, true, null)
                MyTunerApp.logScreen("STATIONS_SCREEN")
                tabHandled = true
            }
        }
        if (tabHandled) {
            // Clearing the tab after use keeps a later handleDeepLink, such as one from
            // onNewIntent, from opening the same tab again.
            mMainViewModel.deepLinkTab = ""
        }

        if (!tabHandled) {
            // -1 means no id. A station starts only when its id differs from the current item's
            // id, so a deep link to what is already playing does not restart it. Stations are
            // checked before podcasts.
            val currentStationId = mMainViewModel.deepLinkRadioId ?: -1L
            val currentPodcastId = mMainViewModel.deepLinkPodcastId ?: -1L
            val activeSessionId: Long? = nowPlayingHolder?.currentItem?.value?.id

            if (currentStationId != -1L && (activeSessionId == null || currentStationId != activeSessionId)) {
                // Without a controller, the service is connected here and the listeners are
                // attached. pendingPlayableRestore then makes onConnected replay whatever item is
                // current at that time.
                if (mMediaBrowserConnection.controller == null) {
                    mMediaBrowserConnection.connect()
                    mMediaBrowserConnection.connectionListener = PlaybackConnectionListener(WeakReference(this))
                    mMediaBrowserConnection.addListener(PlaybackControllerListener())
                }
                this.pendingPlayableRestore = true
                mMainViewModel.playRadio(currentStationId, "")
                // In these isFavorite calls, type 0 is used for stations and 1 for podcasts. The
                // station is added only if a favourites manager exists and the station is not
                // already a favourite.
                if (mMainViewModel.deepLinkAddFavorite) {
                    val userEntityManager = UserSelectedEntityManager.instance
                    if (userEntityManager != null && !userEntityManager.isFavorite(currentStationId, 0)) {
                        CoroutineScope(Dispatchers.Main).launch {
                            NavigationHelper.addRadioToFavorites(this@BaseMainActivity, currentStationId)
                        }
                    }
                }
            } else if (currentPodcastId != -1L && (activeSessionId == null || currentPodcastId != activeSessionId)) {
                openExternalPodcast(currentPodcastId, mMainViewModel.deepLinkAddFavorite)
            } else {
                // Bundle.getLong returns 0 for a missing key. podcastId is therefore 0 whenever
                // extras exist without podcasts, and null only when there are no extras.
                // openExternalPodcast skips navigation for 0.
                val podcastId = intent.getExtras()?.getLong("podcasts")
                val addFavorite = intent.getBooleanExtra("add_favorite", false)
                if (podcastId != null) {
                    openExternalPodcast(podcastId, addFavorite)
                }
            }
        }
    }

    /**
     * Central path from a chosen item to the service: bookkeeping first, then the player fragment,
     * then the media command. The command goes only through an existing controller. With no
     * controller it is not queued, and onConnected replays it only when pendingPlayableRestore is
     * set.
     */
    open fun playPlayable(playable: Playable) {
        // A custom stream trial is kept out of recents.
        if (!this.isCustomStreamRequested) {
            mMainViewModel.addToRecents(playable)
        }

        if (playable is Radio) {
            val prefs = this.preferencesHelper
            prefs.setLastPlayedRadio(playable.id)
            val subtitle = playable.subtitle
            // A radio without a subtitle has its details loaded in a scope with its own Job,
            // independent of the activity's lifecycle.
            if (subtitle.isNullOrEmpty()) {
                CoroutineScope(Job()).launch {
                    mMainViewModel.loadRadioDetails(playable)
                }
            }
        } else if (playable is MyBurst) {
            // The burst is recorded as listened when a provider exists, and burst-changed is
            // broadcast so burst lists can update.
            BurstProvider.instance?.listenedBurstIds?.add(playable.burstId)
            val broadcaster = mBroadcastSenderManager
            mBroadcastSenderManager
            broadcaster.sendBroadcast(Intent("burst-changed"))
        }

        // The fragment is bound before the command, so the UI shows the new item even when no
        // controller exists.
        val playerFragment = supportFragmentManager
            .findFragmentById(R.id.main_activity_include_media_player) as? PlayerFragment
        playerFragment?.bindPlayable(playable)

        val playableBundle = this.bundleFactory.toBundle(playable, false)
        // Custom radios use COMMAND_TRY_STREAM and every other playable uses
        // COMMAND_PLAY_NEW_ITEM. The bundle is built with false as toBundle's second argument.
        val command = if (playable is CustomRadio) "COMMAND_TRY_STREAM" else "COMMAND_PLAY_NEW_ITEM"
        mMediaBrowserConnection.controller?.sendCommand(command, playableBundle, null)
    }

    /**
     * Opens the podcast's details unless the id is 0. When addFavorite is set and the podcast is
     * not yet a type 1 favourite, it then adds the podcast to favourites.
     */
    fun openExternalPodcast(podcastId: Long, addFavorite: Boolean) {
        if (podcastId != 0L) {
            onFavoriteRemoved(podcastId)
        }
        if (addFavorite) {
            val userEntityManager = UserSelectedEntityManager.instance
            if (userEntityManager != null && !userEntityManager.isFavorite(podcastId, 1)) {
                CoroutineScope(Dispatchers.Main).launch {
                    // The podcast name is fetched first, inside a main-dispatcher scope, and then
                    // passed to addPodcastToFavorites with the id.
                    val name = PodcastNameContinuation(podcastId, mMainViewModel.podcastRepo).invokeSuspend()
                    NavigationHelper.addPodcastToFavorites(this@BaseMainActivity, podcastId, name)
                }
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // State is restored only if onCreate built the dialog again. If no exemption was needed
        // this time, batteryDialog is null and the saved bundle is ignored.
        val batteryDialogState = savedInstanceState.getBundle("BATTERY_DIALOG")
        if (batteryDialogState != null) {
            val activeDialog = this.batteryDialog
            activeDialog?.onRestoreInstanceState(batteryDialogState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The dialog's own saved state is stored under BATTERY_DIALOG, the key
        // onRestoreInstanceState reads.
        batteryDialog?.onSaveInstanceState()?.let {
            outState.putBundle("BATTERY_DIALOG", it)
        }
    }

    /**
     * Runs each time the activity becomes visible. It refreshes the burst playlist in the
     * provider's scope, reconnects the media service, and registers the receiver for all fourteen
     * actions its when handles.
     */
    override fun onStart() {
        super.onStart()
        BurstProvider.instance?.let { provider ->
            provider.scope.launch { provider.requestUserPlaylistUpdate() }
        }
        mMediaBrowserConnection.connect()
        mBroadcastSenderManager.registerReceivers(
            mBroadcastReceiver,
            "user-logout", "user-login", "country-changed", "ip-country-changed", "cast-ended", "cast-started",
            "disable-ads", "play-from-search", "timer-set", "favorite-changed", "show-rater", "open-podcast",
            "billing-init", "hicar-connected"
        )
    }

    override fun onStop() {
        super.onStop()
        // The holder's state is saved on every stop, before the receiver is removed. Broadcasts
        // sent after this are not handled by this receiver until the next onStart.
        this.nowPlayingHolder?.saveState()
        mBroadcastSenderManager.unregisterReceiver(mBroadcastReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this.lifecycleObserver)
        // The disconnect command is sent before disconnecting, while the controller still exists.
        // All three steps share one try, so an exception in one skips the rest. Below Android O
        // the system receiver was never registered, and unregisterReceiver throws, which the empty
        // catch absorbs.
        try {
            mMediaBrowserConnection.controller?.sendCommand("COMMAND_ON_DISCONNECTED", null, null)
            mMediaBrowserConnection.disconnect()
            unregisterReceiver(mSystemBroadcastReceiver)
        } catch (exception: Throwable) {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Request code 1 is the storage request from onEpisodeDownloaded. The held episode is
            // retried whatever the result. onEpisodeDownloaded checks the permissions again, so if
            // they were denied it requests them again or shows the rationale instead of
            // downloading.
            1 -> {
                pendingEpisode?.let {
                    onEpisodeDownloaded(it)
                    pendingEpisode = null
                }
            }
            // Location permission results are passed on to the location manager, which handles that request code.
            MyTunerLocationManager.LOCATION_PERMISSION_REQUEST_CODE -> {
                val locationManager = mLocationManager
                // The permissions are passed on as a copy of the array.
                val copiedPermissions = Arrays.copyOf(permissions, permissions.size)
                locationManager.onRequestPermissionsResult(this, requestCode, copiedPermissions, grantResults)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume refreshes the country and IP location, resets reminders, and rebinds the
        // player fragment to the current item, so the player view matches the holder after
        // returning.
        mMainViewModel.getCurrentCountry()
        mMainViewModel.updateIpLocation()
        mReminderManager.resetReminders()
        val playerFragment = supportFragmentManager
            .findFragmentById(R.id.main_activity_include_media_player) as? PlayerFragment
        if (playerFragment != null) {
            nowPlayingHolder?.currentItem?.value?.let {
                playerFragment.bindPlayable(it)
            }
        }
    }

    override fun onTimestampChanged(podcastId: Long) {
        mMainViewModel
        // Toggles the podcast's favourite state, using type 1 as elsewhere for podcasts. Nothing
        // happens without a favourites manager.
        UserSelectedEntityManager.instance?.let {
            if (it.isFavorite(podcastId, 1)) {
                it.removeFavorite(podcastId, 1)
            } else {
                it.addPodcastFavorite(podcastId)
            }
        }
    }

    override fun onRadioSelected(radio: Radio, source: String) {
        // Statistics for the outgoing item are recorded before the switch. Custom radios go
        // through playCustomRadio. Catalogue radios pass their id and the source to playRadio.
        PlayerManager.instance?.recordEpisodeStatistics()
        if (radio is CustomRadio) {
            mMainViewModel.playCustomRadio(radio)
        } else {
            mMainViewModel.playRadio(radio.id, source)
        }
    }

    override fun onCountrySelected(country: Country, shouldUpdate: Boolean) {
        // The view model changes first. Then country-changed is broadcast with country_id and
        // should_update, which the receiver uses to rebuild the burst library and decide whether
        // to request a new location.
        mMainViewModel.setCountry(country)
        mBroadcastSenderManager
        val countryId = country.countryId
        val countryIntent = Intent("country-changed")
        countryIntent.putExtra("country_id", countryId)
        countryIntent.putExtra("should_update", shouldUpdate)
        mBroadcastSenderManager.sendBroadcast(countryIntent)
        MyTunerApp.getInstance().analyticsManager.logEvent("PREFERENCE_CHANGED", "CHANGED_COUNTRY", country.code, 0L)
    }

    override fun onEntityUpdated(entity: UserSelectedEntity?) {
        // A null entity is ignored. Otherwise the view model toggles its favourite state.
        entity?.let { mMainViewModel.toggleFavorite(it) }
    }

    /**
     * Each concrete main activity implements this. onCreate calls it once, after the battery
     * helper exists.
     */
    abstract fun setupFlavor()

    override fun openLoginPage(arg: Bundle?) {
        // Opens screen 24 with the optional bundle. onLoginRequested reaches it with no bundle.
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 24, true, true, arg)
        MyTunerApp.logScreen("LOGIN_PANEL_SHOWED")
    }

    override fun onLoginRequested() = openLoginPage(null)

    // The profile's bursts section opens the burst keywords screen.
    override fun onKeywordsClicked() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 30, true, true, null)
    }

    // The team lists' back arrow.
    override fun onNavigationBack() {
        supportFragmentManager.popBackStack()
    }

    // The custom radio dialog's stream to try.
    override fun onStreamPlayRequested(playable: Playable?) {
        // The flag is set before currentItem changes. The onCreate observer then plays the stream
        // through playPlayable, which skips recents, and the next playing or error state shows a
        // toast.
        this.isCustomStreamRequested = true
        this.nowPlayingHolder?.currentItem?.value = playable
    }

    // The custom radio dialog's add button ends the stream trial before the radio is saved.
    override fun onCancelRequested() {
        this.isCustomStreamRequested = false
    }

    /**
     * Opens the playlist details for favoriteId. When the player fragment's mStateFlag is set, it
     * switches to the podcasts tab first.
     */
    override fun onFavoriteAdded(favoriteId: Long) {
        PlayerManager.instance?.recordEpisodeStatistics()

        // -11 is handled separately. With an initialised burst provider it opens screen 30, the
        // one onKeywordsClicked opens, and returns. Otherwise it falls through to playlist
        // details.
        if (favoriteId == -11L) {
            val burstProvider = BurstProvider.instance
            if (burstProvider != null && burstProvider.initialized) {
                NavigationHelper.openFragment(this, R.id.main_container_frame, 30, true, true, null)
                return
            }
        }

        val activeBundle = Bundle()
        activeBundle.putLong("playlist_details_id_bundle_key", favoriteId)

        val playerFragment = supportFragmentManager
            .findFragmentById(R.id.main_activity_include_media_player) as? PlayerFragment

        // setSelectedItemId invokes the selection listener, onNavigationItemSelected, which opens
        // the podcasts root before the details are pushed on top of it.
        if (playerFragment != null && playerFragment.mStateFlag) {
            mBottomNavigationView.setSelectedItemId(R.id.navigation_podcasts)
        }

        NavigationHelper.openFragment(
            this,
            R.id.main_container_frame,
            28,
            true,
            true,
            activeBundle
        )
    }

    /**
     * Opens podcast details, screen 12, for the given id. The open-podcast broadcast and
     * openExternalPodcast both use it for this. Like onFavoriteAdded, it may switch to the
     * podcasts tab first.
     */
    override fun onFavoriteRemoved(favoriteId: Long) {
        PlayerManager.instance?.recordEpisodeStatistics()

        val removedBundle = Bundle()
        removedBundle.putLong("podcast_details_id_bundle_key", favoriteId)

        val playerFragment = supportFragmentManager
            .findFragmentById(R.id.main_activity_include_media_player) as? PlayerFragment

        if (playerFragment != null && playerFragment.mStateFlag) {
            mBottomNavigationView.setSelectedItemId(R.id.navigation_podcasts)
        }

        NavigationHelper.openFragment(
            this,
            R.id.main_container_frame,
            12,
            true,
            true,
            removedBundle
        )
    }

    override fun onCountChanged(count: Int) {
        mMainViewModel.selectFavoritePlaylist(count)
    }

    override fun onEpisodeSelected(episode: PodcastEpisode) {
        mMainViewModel.addEpisodeToRecents(episode)
        nowPlayingHolder?.let {
            it.recordEpisodeStatistics()
            // Setting currentItem hands the episode to the onCreate observer, which sends it to
            // the service. Nothing plays if no holder exists.
            it.currentItem.value = episode
        }
    }

    override fun onStateSelected(stateId: Long?) {
        // Stations are filtered by state. filter_id is added only when an id is given, so a null
        // id opens the screen without one.
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 5, true, true, Bundle().apply { putString("filter_origin_key", "stations") }.also {
            if (stateId != null) {
                it.putLong("filter_id", stateId)
            }
        })
        MyTunerApp.logScreen("SEARCH_BY_STATE")
    }

    override fun onCitySelected(cityId: Long?) {
        // Same as onStateSelected but for cities, on screen 2.
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 2, true, true, Bundle().apply { putString("filter_origin_key", "stations") }.also {
            if (cityId != null) {
                it.putLong("filter_id", cityId)
            }
        })
        MyTunerApp.logScreen("SEARCH_BY_CITY")
    }

    override fun onGenreSelected(genreId: Long?) {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 4, true, true, Bundle().apply { putString("filter_origin_key", "stations") }.also {
            // Unlike states and cities, a missing genre id is sent as -1 instead of being left
            // out.
            it.putLong("filter_id", genreId ?: -1L)
        })
        MyTunerApp.logScreen("SEARCH_BY_GENRE")
    }

    override fun onRegionSelected(id: Long?) {
        // The region id is not passed on. Screen 3 gets only the stations origin.
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 3, true, true, Bundle().apply { putString("filter_origin_key", "stations") })
        MyTunerApp.logScreen("SEARCH_BY_COUNTRY")
    }

    override fun onSeekTo(pos: Long) {
        val controller = mMediaBrowserConnection.controller
        if (controller != null) {
            controller.transportControls.seekTo(pos)
        }
    }

    override fun onVolumeChanged(volume: Int) {
        val controller = mMediaBrowserConnection.controller
        if (controller != null) {
            val playbackInfo = controller.playbackInfo
            if (playbackInfo != null) {
                // volume is a 0–100 percentage scaled by playbackInfo.maxVolume and truncated. For
                // example, 50 with 15 gives 7 (7.5 truncated).
                val newVolume = (volume / 100.0f * playbackInfo.maxVolume).toInt()
                mMediaBrowserConnection.controller?.let {
                    it.setVolumeTo(newVolume, 0)
                }
            }
        }
    }

    /**
     * Returns the service volume as a whole percentage of its maximum, truncated. For example,
     * current 7 of maximum 15 gives 46 (46.67 truncated). A maximum of 0, or no controller, gives
     * 0.
     */
    override fun getVolume(): Int {
        val controller = mMediaBrowserConnection.controller
        return if (controller != null) {
            val maxVolume = controller.playbackInfo.maxVolume
            val currentVolume = controller.playbackInfo.currentVolume

            if (maxVolume == 0) {
                0
            } else {
                (currentVolume.toFloat() / maxVolume * 100).toInt()
            }
        } else {
            0
        }
    }

    override fun onBurstSelected(burst: MyBurst) {
        // Records statistics, then sets the burst as current, and the onCreate observer sends it
        // to the service.
        nowPlayingHolder?.let {
            it.recordEpisodeStatistics()
            it.currentItem.value = burst
        }
    }

    override fun onNearbyRadiosSelected() {
        // Nearby, new and popular radio lists all open with filter_selected_origin_key 4 and
        // differ only in screen id. onSeeAllPopular also routes here.
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 8, true, true, Bundle().also {
            it.putInt("filter_selected_origin_key", 4)
        })
    }

    override fun onMostPopularSelected(stateId: Long) {
        // The most popular list adds the state id under filter_selected_id_key.
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 6, true, true, Bundle().also {
            it.putInt("filter_selected_origin_key", 4)
            it.putLong("filter_selected_id_key", stateId)
        })
        MyTunerApp.logScreen("MOST_POPULAR")
    }

    override fun onNewRadiosSelected() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 29, true, true, Bundle().also {
            it.putInt("filter_selected_origin_key", 4)
        })
    }

    override fun onPopularSelected() {
        // Screen 10 serves the popular, most played, new songs, last year and local songs lists.
        // Only filter_selected_origin_key (4, 6, 8, 9 and 7) tells them apart.
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 10, true, true, Bundle().also {
            it.putInt("filter_selected_origin_key", 4)
        })
    }

    override fun onMostPlayedSelected() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 10, true, true, Bundle().also {
            it.putInt("filter_selected_origin_key", 6)
        })
        MyTunerApp.logScreen("TOPS_MENU_MOST_PLAYED")
    }

    override fun onNewSongsSelected() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 10, true, true, Bundle().also {
            it.putInt("filter_selected_origin_key", 8)
        })
        MyTunerApp.logScreen("TOPS_MENU_NEW_SONGS")
    }

    override fun onLastYearSelected() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 10, true, true, Bundle().also {
            it.putInt("filter_selected_origin_key", 9)
        })
        MyTunerApp.logScreen("TOPS_MENU_LAST_YEAR")
    }

    override fun onLocalSongsSelected() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 10, true, true, Bundle().also {
            it.putInt("filter_selected_origin_key", 7)
        })
        MyTunerApp.logScreen("TOPS_MENU_LOCAL_ARTISTS")
    }

    override fun onBestOfSelected() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 25, true, true, Bundle().apply { putString("filter_origin_key", "stations") })
    }

    fun onSettingsOpened() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 14, true, true, null)
    }

    // The podcasts tab's rows: new episodes (16), in progress (19), downloaded (22), top podcasts.
    override fun onSeeAllNewEpisodes() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 16, true, true, null)
    }

    override fun onSeeAllInProgress() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 19, true, true, null)
    }

    override fun onSeeAllDownloaded() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 22, true, true, null)
    }

    override fun onSeeAllPopular() = onNearbyRadiosSelected()

    // Car mode
    fun onCarModeTabSelected() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 20, true, true, null)
    }

    fun onMyTunerProClicked() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 30, true, true, null)
    }

    override fun onSongSelected(song: Song, songs: List<Song?>?) {
        // The leaving episode's statistics are recorded once, through the holder.
        nowPlayingHolder?.let { holder ->
            holder.recordEpisodeStatistics()
            // Setting currentItem hands the song to the observer first. The playlist is then
            // replaced by the given songs: a null list leaves it empty, and null entries are
            // dropped.
            holder.currentItem.value = song
            holder.clearPlaylist()
            holder.playlist.addAll(songs.orEmpty().filterNotNull())
            mMainViewModel.errorMessage.value = OnceValue(resources.getString(R.string.TRANS_SONG_PREVIEW))
        }
    }

    // Reminders
    override fun onReminderAction(reminder: Reminder, eventId: Long?) {
        mReminderManager
        // Reminder types are told apart by the tags in weekday. Sports reminders need an eventId, and a null id
        // does nothing. Types matching no branch are ignored.
        if (reminder.weekday.contains("SPORTS")) {
            if (eventId != null) {
                val reminderManager = mReminderManager
                // The stored reminder is deleted first, then removed from the in-memory pool for
                // eventId. The delete-sports-reminder broadcast goes out only when a pool existed
                // for that id.
                reminderManager.deleteSportsReminder(reminder)
                val reminderPool = reminderManager.remindersByTime[eventId]
                if (reminderPool != null) {
                    // The removal is done while holding the remindersByTime map's monitor.
                    synchronized(reminderManager.remindersByTime) {
                        reminderPool.remove(reminder)
                    }
                    val broadcaster = reminderManager.localBroadcaster
                    val intentRemove = Intent("delete-sports-reminder")
                    broadcaster.sendBroadcast(intentRemove)
                }
            }
        } else if (mReminderManager.isEventReminder(reminder)) {
            // Event reminders are deleted by a DeleteEventReminderJob on the IO dispatcher, off
            // the main thread.
            CoroutineScope(Dispatchers.IO).launch { DeleteEventReminderJob(mReminderManager, reminder).run() }
        } else {
            mReminderManager
            // Program reminders are deleted on the IO dispatcher.
            if (reminder.weekday.contains("PROGRAM")) {
                CoroutineScope(Dispatchers.IO).launch { mReminderManager.deleteProgramReminder(reminder) }
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Each tab opens its root screen with false as the first boolean, unlike pushed screens,
        // and logs a screen name. Returning true shows the item as selected. Unknown ids return
        // false, which leaves the selection as it was.
        return when (item.getItemId()) {
            R.id.navigation_home -> {
                NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 0, false, true, null)
                MyTunerApp.logScreen("HOME_SCREEN")
                true
            }
            R.id.navigation_radios -> {
                NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 1, false, true, null)
                MyTunerApp.logScreen("STATIONS_SCREEN")
                true
            }
            R.id.navigation_podcasts -> {
                NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 7, false, true, null)
                MyTunerApp.logScreen("PODCASTS_SCREEN")
                true
            }
            R.id.navigation_tops -> {
                NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 9, false, true, null)
                MyTunerApp.logScreen("MUSICS_SCREEN")
                true
            }
            R.id.navigation_search -> {
                NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 11, false, true, null)
                MyTunerApp.logScreen("SEARCH_SCREEN")
                true
            }
            else -> false
        }
    }

    fun onCountryPickRequested() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 27, true, true, Bundle().apply { putString("filter_origin_key", "stations") })
    }

    override fun showSuggestStationDialog() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        // Any dialog under the same tag is removed in the same transaction, so only one suggestion
        // dialog exists at a time. Adding to the back stack lets Back close it, and show commits
        // the transaction.
        val previousDialog = fragmentManager.findFragmentByTag("MYTUNER_SUGGESTION_DIALOG_FRAGMENT")
        previousDialog?.let {
            fragmentTransaction.remove(it)
        }

        fragmentTransaction.addToBackStack(null)
        SuggestDialog().apply {
            setStyle(0, R.style.myTunerDialogStyle)
            show(fragmentTransaction, "MYTUNER_SUGGESTION_DIALOG_FRAGMENT")
        }
    }

    override fun onRadioSelected(r: TeamRadio) {
        val calendarsManager = this.mSubscribedCalendarsManager
        // A false result from subscribe shows the reminder-already-existed message. On success,
        // the back stack is popped down to the profile page entry. Flags 0 keep that named entry.
        if (calendarsManager.subscribe(r)) {
            mMainViewModel.errorMessage.value = OnceValue(this.getResources().getString(R.string.TRANS_REMINDER_CREATED))
            supportFragmentManager.popBackStack("MY_TUNER_PROFILE_PAGE_FRAGMENT", 0)
        } else {
            mMainViewModel.errorMessage.value = OnceValue(this.getResources().getString(R.string.TRANS_REMINDER_ALREADY_EXISTED))
        }
    }

    override fun onAlarmClicked() {
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 26, true, true, null)
    }

    override fun onSleepTimerClicked() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        // Same remove, back-stack and show steps as showSuggestStationDialog, under the timer tag.
        val previousDialog = fragmentManager.findFragmentByTag("MYTUNER_TIMER_DIALOG_FRAGMENT")
        previousDialog?.let {
            fragmentTransaction.remove(it)
        }

        fragmentTransaction.addToBackStack(null)
        SleepTimerDialog().apply {
            setStyle(0, R.style.myTunerDialogStyle)
            show(fragmentTransaction, "MYTUNER_TIMER_DIALOG_FRAGMENT")
        }
    }

    override fun onEqualizerClicked() {
        // While ads are shown, CarModeAdvertActivity opens instead of the equalizer. The car mode
        // button in onClick uses the same gate.
        if (MyTunerApp.getInstance().shouldShowAds()) {
            val intent = Intent(this, CarModeAdvertActivity::class.java)
            this.startActivity(intent)
        } else {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            val previousDialog = fragmentManager.findFragmentByTag("MYTUNER_EQUALIZER_DIALOG_FRAGMENT")
            previousDialog?.let {
                fragmentTransaction.remove(it)
            }

            fragmentTransaction.addToBackStack(null)
            EqualizerPresetsDialogFragment().apply {
                setStyle(0, R.style.myTunerDialogStyle)
                show(fragmentTransaction, "MYTUNER_EQUALIZER_DIALOG_FRAGMENT")
            }
        }
    }

    override fun onClick(view: View) {
        when (view.getId()) {
            // The profile and country icons both open screen 13, the screen the login deep link
            // opens with a bundle.
            R.id.action_bar_view_profile_iv, R.id.action_bar_view_country_iv -> {
                NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 13, true, true, null)
            }
            R.id.action_bar_view_settings_iv -> {
                NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 15, true, true, null)
            }
            R.id.action_bar_car_mode_iv -> {
                if (MyTunerApp.getInstance().shouldShowAds()) {
                    val advertIntent = Intent(this, CarModeAdvertActivity::class.java)
                    this.startActivity(advertIntent)
                } else {
                    // The tablet resource flag picks TabletCarModeActivity over CarModeActivity.
                    val carModeActivity: Class<*> = if (this.getResources().getBoolean(R.bool.is_tablet)) {
                        TabletCarModeActivity::class.java
                    } else {
                        CarModeActivity::class.java
                    }
                    this.startActivity(Intent(this, carModeActivity))
                }
            }
        }
    }

    /**
     * A download starts only with both storage permissions and a network. Otherwise the episode is
     * held in pendingEpisode and the permissions are requested, either directly or after a
     * rationale dialog. onRequestPermissionsResult with code 1 calls this method again.
     */
    override fun onEpisodeDownloaded(episode: PodcastEpisode) {
        mDownloadManager
        // A download needs both read and write storage access, plus a network connection.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            if (mNetManager.isNetworkAvailable()) {
                // The download runs as a coroutine on the main dispatcher, in a new scope.
                CoroutineScope(Dispatchers.Main).launch { mDownloadManager.startDownloadCoroutine(episode) }
            } else {
                val messages = mMainViewModel.errorMessage
                val string = getResources().getString(R.string.TRANS_NETWORK_NA)
                // postValue is used here, unlike the direct value writes elsewhere, so the message
                // is delivered on the main thread later.
                messages.postValue(OnceValue(string))
            }
        } else {
            this.pendingEpisode = episode
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                // When neither permission needs a rationale, as on a first request, the system
                // prompt appears at once. Otherwise the user sees the rationale dialog first.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                ) {
                    ActivityCompat.requestPermissions(this, DownloadManager.STORAGE_PERMISSIONS, 1)
                } else {
                    // The rationale asks first; only its positive answer requests the permissions.
                    AlertDialog.Builder(this)
                        .setMessage("Allow myTuner access to storage?")
                        .setPositiveButton(R.string.TRANS_GENERAL_OK) { _, _ ->
                            ActivityCompat.requestPermissions(this, DownloadManager.STORAGE_PERMISSIONS, 1)
                        }
                        .setNegativeButton(R.string.TRANS_GENERAL_CANCEL, null)
                        .show()
                }
            }
        }
    }

    override fun onError() {
        mMainViewModel.errorMessage.value = OnceValue(this.getResources().getString(R.string.TRANS_DOWNLOADING_WITH_DATA))
    }

    fun onNewCallStarted() {
        Log.e("WearCommumication", "onNodeConnected")
    }

    fun onStateChanged() {
        Log.e("WearCommumication", "onNodeDisconnected")
        // Resets the shared CommunicationManager, if one exists.
        CommunicationManager.instance?.reset()
    }

    override fun confirmDelete(episode: PodcastEpisode, onDelete: () -> Unit) {
        // Only the positive button deletes. The records change and onDelete runs only after the
        // downloaded file is gone.
        val listener = DialogInterface.OnClickListener { _, which ->
            val episodeId = episode.id
            if (which == DialogInterface.BUTTON_POSITIVE && mDownloadManager.isDownloaded(episodeId)
                && mDownloadManager.findDownloadedFile(episodeId)?.delete() == true
            ) {
                // The in-memory id set and its saved copy are updated together. The local episode
                // record is then removed on IO, and onDelete does not wait for that removal.
                mDownloadManager.downloadedIds.remove(episodeId)
                mDownloadManager.saveDownloadedEpisodes()
                CoroutineScope(Dispatchers.IO).launch {
                    mMainViewModel.podcastRepo.removeLocalPodcastEpisode(episodeId)
                }
                onDelete()
            }
        }
        // Both buttons share the listener, and its which argument tells them apart.
        AlertDialog.Builder(this)
            .setMessage(this.getResources().getString(R.string.TRANS_DELETE_PODCAST_DIALOG_MESSAGE, episode.title))
            .setPositiveButton(R.string.TRANS_LOGOUT_CONFIRMATION_YES, listener)
            .setNegativeButton(R.string.TRANS_LOGOUT_CONFIRMATION_NO, listener)
            .show()
    }

    override fun onPlayRequested() {
        val currentPlayable = nowPlayingHolder?.currentItem?.value
        if (currentPlayable is Radio) {
            mMediaBrowserConnection.controller?.transportControls?.stop()
        } else {
            mMediaBrowserConnection.controller?.transportControls?.play()
        }
    }

    override fun onPauseRequested() {
        // When a selected radio exists and the holder is not previewing, pause instead makes that
        // radio current, which plays it through the observer, and clears the selection. In every
        // other case the service is paused.
        if (mMainViewModel.selectedRadio.value != null) {
            val holder = nowPlayingHolder
            if (holder != null && !holder.isPreviewing()) {
                holder.currentItem.value = mMainViewModel.selectedRadio.value
                mMainViewModel.selectedRadio.value = null
                return
            }
        }
        mMediaBrowserConnection.controller?.transportControls?.pause()
    }

    override fun onRetryRequested() {
        mMediaBrowserConnection.controller?.transportControls?.stop()
    }

    override fun onCalendarSelected(subscribedCalendar: SubscribedCalendar) {
        val calendarBundle = Bundle()
        // A calendar without an id opens with -1.
        val calendarId = subscribedCalendar.id ?: -1L
        calendarBundle.putLong("EXTRA_CALENDAR_ID", calendarId)
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 18, true, true, calendarBundle)
    }

    override fun onTeamSelected(teamId: Long) {
        val teamBundle = Bundle()
        teamBundle.putLong("team_id", teamId)
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 17, true, true, teamBundle)
    }

    override fun onDownloadsChanged() {
        mMainViewModel.errorMessage.value = OnceValue(this.getResources().getString(R.string.TRANS_DOWNLOAD_UNKNOWN_ERROR))
    }

    override fun onCalendarToggled(calendar: SubscribedCalendar) {
        val calendarsManager = this.mSubscribedCalendarsManager
        calendarsManager.unsubscribe(calendar)
    }

    fun onPodcastsSearchSelected() {
        // Opens screen 4, the one onGenreSelected opens, but with the podcasts origin.
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 4, true, true, Bundle().apply { putString("filter_origin_key", "podcasts") })
    }

    override fun onNearMeSelected() {
        // Near-me search uses origin 3 on screen 6, the screen onFilterSelected uses for the
        // stations tag.
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 6, true, true, Bundle().also {
            it.putInt("filter_selected_origin_key", 3)
            it.putString("filter_origin_key", "stations")
        })
        MyTunerApp.logScreen("SEARCH_NEAR_ME")
    }

    override fun isEnabled(): Boolean {
        return this.adsDisabled
    }

    fun disableAds() {
        this.adsDisabled = true
    }

    /**
     * Countries open screen 21 with only the country id. Other entities carry an origin code
     * chosen by type, plus their id and name. They open screen 6 for the stations tag, 8 for
     * podcasts, and -1 for any other tag. For example, a Genre from podcasts with a null filterId
     * gets the current country id, origin 2 and screen 8.
     */
    override fun onFilterSelected(state: CountableEntity, fragmentTag: String, filterId: Long?) {
        val filterBundle = Bundle()
        if (state is Country) {
            filterBundle.putLong("EXTRA_SELECTED_COUNTRY", state.id)
            NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, 21, true, true, filterBundle)
            return
        }
        if (state is Genre) {
            filterBundle.putLong("EXTRA_SELECTED_COUNTRY", filterId ?: preferencesHelper.getCurrentCountryId())
            filterBundle.putInt("filter_selected_origin_key", 2)
        } else if (state is City) {
            filterBundle.putInt("filter_selected_origin_key", 1)
        } else if (state is State) {
            filterBundle.putInt("filter_selected_origin_key", 5)
        } else if (state is MusicInterest) {
            filterBundle.putInt("filter_selected_origin_key", 10)
        }
        // An entity that matches none of the type checks still sends its id and name, without an
        // origin code.
        filterBundle.putLong("filter_selected_id_key", state.id)
        filterBundle.putString("filter_selected_name_key", state.name)
        val fragmentId = if (fragmentTag == "stations") 6 else if (fragmentTag == "podcasts") 8 else -1
        NavigationHelper.openFragment(this@BaseMainActivity, R.id.main_container_frame, fragmentId, true, true, filterBundle)
    }

    /**
     * Handles the media service connecting. A pending restore comes before the first-connect
     * logic. After a restore, isFirstConnect stays true, so the next connection still runs the
     * first-connect choice.
     */
    inner class PlaybackConnectionListener(reference: WeakReference<BaseMainActivity>) : MediaBrowserConnection.ConnectionStateListener {

        override fun onConnected() {
            Log.d("MediaConnection", "onConnected()")
            // Set by handleDeepLink. The fragment gets the service's state, the current item is
            // sent through playPlayable, and the flag is cleared so later reconnects do not send
            // it again.
            if (pendingPlayableRestore) {
                val playerFragment = supportFragmentManager
                    .findFragmentById(R.id.main_activity_include_media_player) as? PlayerFragment
                if (playerFragment != null) {
                    playerFragment.updatePlaybackState(mMediaBrowserConnection.controller?.playbackState)
                }
                val playable = PlayerManager.instance?.currentItem?.value
                if (playable != null) {
                    playPlayable(playable)
                }
                pendingPlayableRestore = false
            } else if (isFirstConnect) {
                // A RADIOID_REMINDER extra on the activity's intent, -1 when absent, comes first.
                // Next comes a pending search. Otherwise the last heard station is loaded, but
                // only if the service is neither playing nor connecting. keyAutoPlay, false by
                // default, is passed to playLastHeardStation.
                val reminderRadioId = intent.getLongExtra("RADIOID_REMINDER", -1L)
                if (reminderRadioId != -1L) {
                    mMainViewModel.playRadio(reminderRadioId, "")
                } else if (pendingSearch != null) {
                    val controller = mMediaBrowserConnection.controller
                    if (controller != null) {
                        controller.transportControls.playFromSearch(pendingSearch, null)
                    }
                    // pendingSearch is cleared even when no controller was available, so the query
                    // is not tried again.
                    pendingSearch = null
                } else {
                    val isPlaying = mMediaBrowserConnection.controller?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
                    if (!isPlaying) {
                        val isConnecting = mMediaBrowserConnection.controller?.playbackState?.state == PlaybackStateCompat.STATE_CONNECTING
                        if (!isConnecting) {
                            val viewModel = mMainViewModel
                            val prefs = preferencesHelper
                            val autoPlay = prefs.getBoolean(prefs.keyAutoPlay, false)
                            viewModel.playLastHeardStation(autoPlay)
                        }
                    }
                }

                val playerFragment = supportFragmentManager
                    .findFragmentById(R.id.main_activity_include_media_player) as? PlayerFragment
                if (playerFragment != null) {
                    playerFragment.updatePlaybackState(mMediaBrowserConnection.controller?.playbackState)
                }
                // Cleared after the first connection that is not a restore, so later reconnects
                // from onStart skip this choice.
                isFirstConnect = false
            }
        }

        override fun onDisconnected() {
            Log.d("MediaConnection", "onDisconnected()")
        }
    }

    /**
     * Receives the service's metadata and playback state and pushes them into the player fragment.
     */
    inner class PlaybackControllerListener : MediaBrowserConnection.ControllerListener {

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // Bundle.getLong returns 0 for a missing key, so an item without EXTRA_OBJECT_DURATION
            // skips the duration block below. duration is null only when metadata is null.
            val duration = metadata?.bundle?.getLong("EXTRA_OBJECT_DURATION")
            metadata?.bundle?.getLong("EXTRA_OBJECT_ID")

            // Without the player fragment, nothing is updated.
            val playerFragment = supportFragmentManager
                .findFragmentById(R.id.main_activity_include_media_player) as? PlayerFragment ?: return

            playerFragment.updateMetadata(metadata)
            // Duration arrives in milliseconds and the seek bar max uses milliseconds too, while
            // the labels use whole seconds. For example, 3,725,000 ms is 3725 s, which gives
            // "01:02:05" on the player and "02:05" on the compact controls, where hours are
            // dropped. The text label is rebuilt only when the duration differs from
            // the fragment's mDuration.
            if (duration != null && duration > 0L) {
                val durationSeconds = duration / 1000
                // The seek bar maximum is set on every call with a positive duration, even when
                // the label does not change. toInt keeps the value exact only while the
                // milliseconds fit an Int, up to about 24.8 days.
                playerFragment.requireView().findViewById<SeekBar>(R.id.sb_playable_progress).max = duration.toInt()
                if (duration != playerFragment.mDuration) {
                    playerFragment.mDuration = duration
                    val totalSeconds = durationSeconds.toInt()
                    val label = if (totalSeconds > 0 && totalSeconds < 360000) {
                        String.format("%02d:%02d:%02d", totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60)
                    } else {
                        "00:00:00"
                    }
                    playerFragment.requireView().findViewById<TextView>(R.id.tv_duration).text = label
                }
                // While mTimeVisible is set, the compact label is rewritten on every call, whether
                // or not the duration changed.
                if (playerFragment.mTimeVisible) {
                    val controlsDurationView = playerFragment.view?.findViewById<TextView>(R.id.player_controls_duration_tv)
                    if (controlsDurationView != null) {
                        val totalSeconds = durationSeconds.toInt()
                        val label = if (totalSeconds > 0 && totalSeconds < 360000) {
                            String.format("%02d:%02d", totalSeconds % 3600 / 60, totalSeconds % 60)
                        } else {
                            "00:00"
                        }
                        controlsDurationView.text = label
                    }
                }
                // Progress updates are scheduled again after each positive duration.
                playerFragment.scheduleProgressUpdate()
            }
        }

        /**
         * Each non-null state may show the battery dialog, updates the player fragment, logs
         * analytics, and may end a custom stream trial. A null state is ignored.
         */
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            if (state != null) {
                val activity = this@BaseMainActivity
                if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                    // Shown only when playing, while an exemption is still needed, if the user has
                    // not answered it in this instance, and only if it is not already showing.
                    // batteryDialog is null when onCreate did not build it.
                    if (activity.battery.shouldRequestExemption(activity) && !activity.isBatteryDialogDisabled) {
                        val dialog = activity.batteryDialog
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show()
                        }
                    }
                }

                val playerFragment = activity.supportFragmentManager
                    .findFragmentById(R.id.main_activity_include_media_player) as? PlayerFragment
                playerFragment?.updatePlaybackState(state)

                // isInBackground comes from the process observer, so playing while the app is in
                // the background is logged here as well as when the app leaves the foreground.
                if (state.state == PlaybackStateCompat.STATE_PLAYING && activity.lifecycleObserver.isInBackground) {
                    MyTunerApp.logEvent("PLAYING_IN_BACKGROUND", null)
                }

                if (state.state == PlaybackStateCompat.STATE_ERROR) {
                    MyTunerApp.logEvent("ERROR", null)
                }

                if (activity.isCustomStreamRequested) {
                    // Only a playing or error state ends a trial. Other states, such as buffering,
                    // give an empty message and the trial keeps waiting.
                    val statusMessage = if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                        activity.getString(R.string.TRANS_PLAYER_CUSTOM_STREAM_SUCCESS)
                    } else if (state.state == PlaybackStateCompat.STATE_ERROR) {
                        activity.getString(R.string.TRANS_PLAYER_CUSTOM_STREAM_FAILED)
                    } else {
                        ""
                    }

                    if (statusMessage.length > 0) {
                        // The toast is posted to the main looper and the flag is cleared, so each
                        // trial reports once.
                        Handler(Looper.getMainLooper()).post(ToastRunnable(activity, statusMessage, Toast.LENGTH_SHORT))
                        activity.isCustomStreamRequested = false
                    }
                }
            }
        }
    }

    /**
     * An inner class so it can read the activity's nowPlayingHolder and preferencesHelper. Its
     * callbacks follow ProcessLifecycleOwner, so they fire for the whole app, not for each
     * activity.
     */
    inner class MainActivityLifecycleObserver : LifecycleObserver {

        var isInBackground: Boolean = false

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onAppMovedToBackground() {
            isInBackground = true
            // Uses the holder's own playback state, not the controller's. If it is playing at that
            // moment, PLAYING_IN_BACKGROUND is logged.
            val state = nowPlayingHolder?.playbackState?.state
            if (state != null && state == PlaybackStateCompat.STATE_PLAYING) {
                MyTunerApp.logEvent("PLAYING_IN_BACKGROUND", null)
            }
            val prefs = preferencesHelper
            // Stored in whole seconds, the unit the foreground check compares in.
            prefs.putLong(prefs.keyLastBackgroundTime, System.currentTimeMillis() / 1000L)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onAppMovedToForeground() {
            // CAME_FROM_BACKGROUND is logged only after an ON_STOP has set isInBackground.
            if (isInBackground) {
                MyTunerApp.logEvent("CAME_FROM_BACKGROUND", null)
            }
            isInBackground = false
            val prefs = preferencesHelper
            // A missing time reads as 0, so the difference is then the whole epoch in seconds and
            // favourites refresh. Example: leaving at 1,000 s and returning at 1,181 s gives 181 >
            // 180 and a refresh. Returning at 1,180 s does not.
            val lastBackgroundTime = prefs.getLong(prefs.keyLastBackgroundTime, 0L)
            // Refresh favorites after more than three minutes away
            if (System.currentTimeMillis() / 1000L - lastBackgroundTime > 180L) {
                UserSelectedEntityManager.instance?.loadRemoteFavorites()
                Log.e("updateFavoritesIfNeeded", "updating")
            }
        }
    }
}
