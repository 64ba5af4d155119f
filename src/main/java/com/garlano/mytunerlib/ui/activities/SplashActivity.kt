/*
 * Takes the app from its splash screen to onboarding or the main screen, and starts app-wide
 * services once the device registers. onCreate may store a country detected from the network,
 * registers a RemoteDoneReceiver, attaches three observers, then starts device registration on the
 * IO dispatcher. When registrationSuccess emits true, startMainActivity runs at once if the splash
 * was shown or a session started; otherwise pendingRedirect stays set. The same handler then
 * starts repositories, reminders, favorites, recents and the player singletons. startMainActivity
 * copies the launching intent's extras into the main screen's intent, and the receiver lives from
 * onCreate to onDestroy.
 */
package com.garlano.mytunerlib.ui.activities

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.alarm2.RemoteDoneReceiver
import app.base.BaseActivity
import app.coroutines.AppBroadcaster
import app.coroutines.PlayerManager
import app.coroutines.loadRecents
import app.coroutines.ReminderManager
import app.coroutines.UserSelectedEntityManager
import app.norvinia.BurstProvider
import app.repository.MainRepository
import app.util2.getCountryCode
import app.viewmodels.RegisterDeviceCoroutine
import app.viewmodels.SplashViewModel
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.ui.activities.tablet.TabletMainActivity
import com.garlano.mytunerlib.ui.activities.tablet.TabletOnboardingActivity
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class SplashActivity : BaseActivity() {

    // region Lateinits

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Built in onCreate from viewModelFactory before any observer is attached.
     */
    lateinit var mSplashViewModel: SplashViewModel
    @Inject lateinit var mReminderManager: ReminderManager
    @Inject lateinit var preferencesHelper: PreferencesHelper
    /**
     * Read by startMainActivity: when true the splash finishes after starting onboarding, or just
     * before starting the main screen.
     */
    var finishAfterLaunch = false
    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster
    @Inject lateinit var mMainRepo: MainRepository
    /**
     * Registered for "remote-done" in onCreate and unregistered in onDestroy; null before
     * onCreate.
     */
    var remoteDoneReceiver: RemoteDoneReceiver? = null
    /**
     * True from a successful registration until startMainActivity runs from that observer.
     */
    var pendingRedirect = false
    /**
     * Seeded in onCreate from the app's remoteConfigLoaded flag; one of two conditions that allow
     * an immediate redirect.
     */
    var splashShown: Boolean = false
    /**
     * Set on any emission of mMainRepo.statusLiveData and not reset here.
     */
    var dataLoaded = false
    var canFinish = false


    // endregion
    /* region MainActivity Actions */
    fun startMainActivity(playSearchFromQuery: String?) {
        Log.e("startMainActivity", "startMainActivity")
        // Onboarding comes first: until onboardingDoneKey is true, no extras are forwarded and the
        // main screen is not started.
        if (!preferencesHelper.getBoolean(preferencesHelper.onboardingDoneKey, false)) {
            // R.bool.is_tablet picks the tablet or phone variant, as it does for the main screen
            // below.
            val activityClass: Class<out Activity> =
                if (resources.getBoolean(R.bool.is_tablet)) TabletOnboardingActivity::class.java else
            OnboardingActivity::class.java
            startActivity(Intent(this@SplashActivity, activityClass))
            if(finishAfterLaunch){
                finish()
            }
        } else {
            // -1 means the splash was not opened for a station from a reminder.
            val RADIOID = intent.getLongExtra("RADIOID", -1L)
            val mainIntent = Intent(
                this@SplashActivity,
                if (resources.getBoolean(R.bool.is_tablet)) TabletMainActivity::class.java else
                MainActivity::class.java
            )
            // A reminder launch resets reminders and forwards the station as RADIOID_REMINDER; the
            // search query, RADIOID_DL and add_favorite are then not copied in this branch.
            if (RADIOID != -1L) {
                mReminderManager.resetReminders()
                mainIntent.putExtra("RADIOID_REMINDER", RADIOID)
            } else {
                if (playSearchFromQuery != null) {
                    mainIntent.putExtra(
                        android.provider.MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH,
                        playSearchFromQuery
                    )
                }
                // Forwarded even when absent, as -1.
                mainIntent.putExtra("RADIOID_DL", intent.getLongExtra("RADIOID_DL", -1L))

                if(intent.getBooleanExtra("add_favorite", false)){
                    mainIntent.putExtra("add_favorite", true)
                }
            }
            // Podcast extras are copied in either branch; add_favorite goes with them, so with no
            // RADIOID it may be put twice with the same value.
            val podcastID = intent.getLongExtra("podcasts", -1L)
            if(podcastID != -1L){
                mainIntent.putExtra("podcasts", podcastID)
                if(intent.getBooleanExtra("add_favorite", false)){
                    mainIntent.putExtra("add_favorite", true)
                }
            }
            // Example: extras tab=home and home_tab_key=x give the main intent tab=home and
            // hometab=x; for any other tab only tab is copied.
            intent.getStringExtra("tab")?.let {
                if (it == "home") {
                    // Falls back to the key used by notifications
                    (intent.getStringExtra("hometab") ?: intent.getStringExtra("home_tab_key"))?.let {
                        mainIntent.putExtra("hometab", it)
                    }
                }
                mainIntent.putExtra("tab", it)
            }

            // openId is forwarded only when host is "login".
            intent.getStringExtra("host")?.let {
                mainIntent.putExtra("host", it)
                if (it == "login") {
                    intent.getStringExtra("openId")?.let {
                        mainIntent.putExtra("openId", it)

                    }
                }
            }


            // finish() only marks the activity to close, so the startActivity call below still
            // runs.
            if (this.finishAfterLaunch)
                this.finish()
            // CLEAR_TASK together with NEW_TASK removes the splash and the rest of the task, so
            // back does not return here.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(mainIntent)
        }
        // Runs on both branches, after the target activity has been requested.
        mReminderManager.createNotificationChannel()
    }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mSplashViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(SplashViewModel::class.java)

        // An unknown code, where the lookup gives null, leaves the stored country unchanged and
        // sends no broadcast.
        if (preferencesHelper.shouldDetectCountry()) {
            val countryCodeByNetwork = getCountryCode(this)
            mSplashViewModel.localRepo.getCountryByCode(countryCodeByNetwork)?.let { country ->

                mSplashViewModel.preferencesHelper.setCountry(
                    country.countryId, country.code
                )
                // Tells listeners about the new country id through the app broadcaster.
                mSplashViewModel.broadcastSenderManager.sendBroadcast(
                    mSplashViewModel.broadcastSenderManager.createCountryChangedIntent(country.countryId)
                )
            }
        }




        remoteDoneReceiver = RemoteDoneReceiver(this@SplashActivity)

        // Listens for the "remote-done" action until onDestroy removes it.
        mBroadcastSenderManager.registerReceiver( remoteDoneReceiver!!,  "remote-done")
        // The remote config may have answered before this receiver was registered.
        splashShown = MyTunerApp.getInstance().remoteConfigLoaded
        // region Observers

        mMainRepo.statusLiveData.observe(this@SplashActivity, Observer {
            // Any emission counts; finish() runs here only if canFinish is already true.
            dataLoaded = true
            if (canFinish) {
                finish()
            }
        })

        mSplashViewModel.registrationSuccess.observe(this@SplashActivity, Observer { registered ->
            if (registered) {
                // The redirect happens now only if the splash has been shown or the app session has
                // started; otherwise it is left for RemoteDoneReceiver.
                pendingRedirect = true
                if (splashShown || MyTunerApp.getInstance().isSessionStarted) {
                    startMainActivity(intent.getStringExtra("query"))
                    pendingRedirect = false
                }
                // App-wide start-up runs on every true emission, whether the redirect happened now
                // or was left pending.
                val splashViewModel = mSplashViewModel
                splashViewModel.mainRepo.initialize()
                splashViewModel.reminderManager.start()
                splashViewModel.subscribedCalendarsManager.refresh()
                // A new manager is built per emission; it loads remote favorites, then recents
                // inside its own scope.
                val userSelectedEntityManager = UserSelectedEntityManager(splashViewModel.preferencesHelper, splashViewModel.appContext, splashViewModel.mainRepo, splashViewModel.localRepo, splashViewModel.podcastsRepository, splashViewModel.radiosRepository, splashViewModel.broadcastSenderManager)
                userSelectedEntityManager.loadRemoteFavorites()
                userSelectedEntityManager.scope.launch { userSelectedEntityManager.loadRecents() }
                // PlayerManager and BurstProvider are made only while their instance is null.
                if (PlayerManager.instance == null) {
                    PlayerManager(splashViewModel.radiosRepository, splashViewModel.podcastsRepository, splashViewModel.preferencesHelper, splashViewModel.statisticsManager)
                }
                if (BurstProvider.instance == null) {
                    BurstProvider(splashViewModel.appContext, splashViewModel.preferencesHelper)
                }
                // Set only after every step above has completed without throwing.
                MyTunerApp.getInstance().isInitialized = true
            } else {
                // A failed registration only logs; no redirect or start-up follows from here.
                Log.e("DeviceToken", "Failed")
            }
        })

        mSplashViewModel.error.observe(this@SplashActivity, Observer { messageEvent ->
            // A null message shows nothing.
            messageEvent.take()?.let { message ->
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        })

        // Started after all three observers are attached, on the IO dispatcher in a scope of its
        // own rather than the activity's.
        CoroutineScope(Dispatchers.IO).launch { RegisterDeviceCoroutine(mSplashViewModel).run() }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only play-from-search intents are handled: the query is rebroadcast as
        // "play-from-search", and the splash does not redirect.
        if (intent != null && intent.action == android.provider.MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            // This local intent shadows the parameter from here on.
            val intent = Intent("play-from-search")
            intent.putExtra(SearchManager.QUERY, query)
            mBroadcastSenderManager.sendBroadcast(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null if onCreate did not reach the receiver's creation.
        remoteDoneReceiver?.let { mBroadcastSenderManager.unregisterReceiver(it) }
    }
    companion object {
        const val defaultValue = 0
    }
}
