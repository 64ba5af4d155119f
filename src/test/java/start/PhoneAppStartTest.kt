package start

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.onboarding2.OnboardingPodcastsFragment
import app.onboarding2.OnboardingPreferencesFragment
import app.onboarding2.OnboardingRadiosFragment
import app.onboarding2.OnboardingRadiosFragment2
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.bindPlayerService
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.garlano.mytunerlib.ui.activities.OnboardingActivity
import com.garlano.mytunerlib.waitFor
import com.garlano.mytunerlib.ui.activities.SplashActivity
import com.garlano.mytunerlib.ui.activities.StarterSplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/**
 * The README's start command: the application named in the manifest is created and its onCreate
 * runs through; the manifest's launcher (StarterSplashActivity) hands on to SplashActivity, whose
 * screen is printed (texts and view ids), and which hands on to onboarding on a first run; its pages
 * list the server's stations and take the user's interests, and its OK button hands on to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneAppStartTest {

    @After
    fun stopServer() = StubServer.stop()

    @Test
    fun startsTheApp() {
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication() as MyTunerApp
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(app, MyTunerApp.instance)
        assertEquals(2L, app.getSessionCount())
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.podcast_notification_channel_id)))
        assertNotNull(app.session)
        assertTrue(app.remoteConfigLoaded)

        // the launcher intent as the home screen sends it
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(StarterSplashActivity::class.java.name, launch.component!!.className)
        val starter = Robolectric.buildActivity(StarterSplashActivity::class.java, launch).setup().get()
        assertTrue(starter.isFinishing)
        val next: Intent = shadowOf(starter).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("SplashActivity screen:")
        printView(splash, splash.window.decorView.findViewById(android.R.id.content), "")

        // once the device is registered the splash hands on: to onboarding on a first run (the
        // remote config answered during the app's onCreate, before the splash listened for it)
        var handedOn: Intent? = null
        val end = System.currentTimeMillis() + 30_000
        while (handedOn == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            handedOn = shadowOf(splash).nextStartedActivity
        }
        assertEquals(OnboardingActivity::class.java.name, handedOn?.component?.className)

        // the onboarding pages, as a remote config's "onboarding" value of 1,2,3,4,5,6 lists them
        app.onboardingIds.addAll(listOf(1, 2, 3, 4, 5, 6))
        bindPlayerService() // the pages' station preview player
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, handedOn).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        fun next() { onboarding.findViewById<View>(R.id.btn_next).performClick(); looper.idle() }
        fun <T : Fragment> page(type: Class<T>) = onboarding.supportFragmentManager.fragments.filterIsInstance(type).single()
        // the stations page: the server's countries, and the stations of the first, the detected one (the US: the bundled one too)
        next()
        val radios = page(OnboardingRadiosFragment2::class.java).requireView()
        val countries = radios.findViewById<RecyclerView>(R.id.countryRecView)
        val stations = radios.findViewById<RecyclerView>(R.id.itemsRecView)
        waitFor(10_000) { (stations.adapter?.itemCount ?: 0) > 2 }
        assertEquals(listOf("City News Radio", "Big Apple Jazz", "LA Pop Hits"), (stations.adapter as OnboardingRadiosFragment2.RadiosAdapter).mItems.map { it.title })
        assertTrue(countries.adapter!!.itemCount >= 3)
        // the podcasts page: the top podcasts of the detected country, then of a country picked from its list
        next()
        val podcastsPage = page(OnboardingPodcastsFragment::class.java).requireView()
        val podcasts = podcastsPage.findViewById<RecyclerView>(R.id.itemsRecView).adapter as OnboardingPodcastsFragment.PodcastsAdapter
        fun shownPodcasts() = podcasts.mItems.map { it.title }
        waitFor(10_000) { podcasts.itemCount > 0 }
        assertEquals(listOf("Tech Talk", "Old Times"), shownPodcasts())
        val countryList = podcastsPage.findViewById<RecyclerView>(R.id.countryRecView)
        val countryAdapter = countryList.adapter as OnboardingRadiosFragment.CountryAdapter
        val portugal = countryAdapter.mItems.indexOfFirst { it.name == "Portugal" }
        countryAdapter.createViewHolder(countryList, 0).also { countryAdapter.bindViewHolder(it, portugal) }.itemView.performClick()
        waitFor(10_000) { shownPodcasts() == listOf("Tech Talk", "Code Hour") }
        assertEquals(listOf("Tech Talk", "Code Hour"), shownPodcasts())
        // the interests page: sports and news picked, then sports taken back
        next()
        val interests = page(OnboardingPreferencesFragment::class.java).requireView().findViewById<RecyclerView>(R.id.onboarding_preferences_rv)
        assertEquals(4, interests.adapter!!.itemCount)
        @Suppress("UNCHECKED_CAST")
        fun tap(position: Int) = (interests.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { adapter ->
            adapter.createViewHolder(interests, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView.performClick()
        }
        tap(0)
        tap(2)
        looper.idle()
        assertEquals(1 or 4, PreferencesHelper(app).getOnboardingPreferences())
        tap(0) // and sports taken back
        assertEquals(4, PreferencesHelper(app).getOnboardingPreferences())
        // OK ends the onboarding: it is marked done, and the main screen starts
        onboarding.findViewById<View>(R.id.onboarding_ok_btn).performClick()
        var main: Intent? = null
        waitFor(10_000) { main = shadowOf(onboarding).nextStartedActivity; main != null }
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        assertTrue(PreferencesHelper(app).let { it.getBoolean(it.onboardingDoneKey, false) })
    }

    @Test
    fun aClosedSplashNoLongerHearsTheRemoteConfig() {
        StubServer.start(0)
        val app = RuntimeEnvironment.getApplication() as MyTunerApp
        // the splash is closed (or recreated on rotation) before the remote config answers
        Robolectric.buildActivity(SplashActivity::class.java).setup().destroy()
        // the app's "remote-done", as MyTunerApp sends it, reaches no receiver of the closed splash
        assertFalse(LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("remote-done")))
    }

    private fun printView(activity: Activity, view: View, indent: String) {
        val id = if (view.id != View.NO_ID) activity.resources.getResourceEntryName(view.id) else "-"
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        if (view.visibility == View.VISIBLE) println("$indent${view.javaClass.simpleName} #$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(activity, view.getChildAt(i), "$indent  ")
    }
}
