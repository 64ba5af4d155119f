package app.dialogs

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.service.media.MediaBrowserService
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import app.alarm.ui.SettingsFragment
import app.coroutines.UserSelectedEntityManager
import app.coroutines.loadRecents
import app.onboarding2.OnboardingCalendarFragment
import app.repository.FavoriteCustomRadiosLoader
import app.viewmodels.SplashViewModel
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.TestHostActivity
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import navigation.NavigationHelper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.Suggestions
import java.time.Duration

/**
 * The dialogs of the settings screen and the main screen, each opened as the app opens it: the settings rows'
 * handler, or what BaseMainActivity's handlers do (the host below does the same).
 */
@RunWith(RobolectricTestRunner::class)
class SettingsDialogsTest {
    companion object {
        lateinit var base: String
        @BeforeClass @JvmStatic fun startServer() { base = StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity(), SettingsFragment.DialogPresenter, CustomRadioDialogFragment.CustomRadioStreamListener {
        val tried = ArrayList<Playable?>()
        // as BaseMainActivity.showSuggestStationDialog and onEqualizerClicked (the pro app shows no ads)
        override fun showSuggestStationDialog() {
            SuggestDialog().apply { setStyle(0, R.style.myTunerDialogStyle) }.show(supportFragmentManager, "MYTUNER_SUGGESTION_DIALOG_FRAGMENT")
        }
        fun onEqualizerClicked() {
            EqualizerPresetsDialogFragment().apply { setStyle(0, R.style.myTunerDialogStyle) }.show(supportFragmentManager, "MYTUNER_EQUALIZER_DIALOG_FRAGMENT")
        }
        override fun onStreamPlayRequested(playable: Playable?) { tried.add(playable) }
        override fun onCancelRequested() {}
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun host(): Host = Robolectric.buildActivity(Host::class.java).setup().get()

    private fun openSettings(): Pair<Host, SettingsFragment> {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            Robolectric.buildService(PlayerMediaService::class.java).create().get().onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
        val host = host()
        val fragment = SettingsFragment()
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()
        looper.idle()
        return host to fragment
    }

    /** Taps a settings row as the user does: the list scrolls to it, binds it (which sets its handler), and it is clicked. */
    private fun tapRow(fragment: SettingsFragment, key: Int) {
        val pref = fragment.findPreference<Preference>(fragment.getString(key))!!
        fragment.scrollToPreference(pref)
        looper.idle()
        pref.performClick()
        looper.idle()
    }

    private fun <T : DialogFragment> shown(host: Host, tag: String): T {
        looper.idle()
        @Suppress("UNCHECKED_CAST")
        return host.supportFragmentManager.findFragmentByTag(tag) as T
    }

    private fun TextInputLayout.type(text: String) { editText!!.setText(text) }

    @Test
    fun aSuggestedStationNeedsItsFieldsAndReachesTheServer() {
        val (host, fragment) = openSettings()
        tapRow(fragment, R.string.pref_key_suggest_station)
        val dialog = shown<SuggestDialog>(host, "MYTUNER_SUGGESTION_DIALOG_FRAGMENT")
        val view = dialog.requireView()
        val name = view.findViewById<TextInputLayout>(R.id.dialog_suggest_radio_name_text_input)
        val submit = view.findViewById<Button>(R.id.dialog_suggest_radio_submit_btn)
        val before = synchronized(Suggestions.received) { Suggestions.received.size }

        submit.performClick()
        waitFor { name.error != null }
        assertEquals(app.getString(R.string.TRANS_SUGGESTION_FIELDS_ERROR), name.error.toString())

        name.type("Harbour FM")
        view.findViewById<TextInputLayout>(R.id.dialog_suggest_radio_website_text_input).type("http://harbour.example")
        view.findViewById<TextInputLayout>(R.id.dialog_suggest_radio_url_text_input).type("http://harbour.example/live.mp3")
        submit.performClick()
        waitFor { dialog.dialog == null }
        assertNull(dialog.dialog)
        val sent = synchronized(Suggestions.received) { Suggestions.received.drop(before) }
        assertEquals(1, sent.size)
        assertEquals("Harbour FM", sent[0].get("name").asString)
        assertEquals("http://harbour.example/live.mp3", sent[0].get("stream_url").asString)
    }

    @Test
    fun aCustomStationIsTriedThenStoredAndListed() {
        // the favourites manager, as the splash screen makes it
        val factory = OnboardingCalendarFragment().also { app.androidInjector().inject(it) }.viewModelFactory
        with(factory.create(SplashViewModel::class.java)) {
            UserSelectedEntityManager(preferencesHelper, appContext, mainRepo, localRepo, podcastsRepository, radiosRepository, broadcastSenderManager)
        }.also { runBlocking { it.loadRecents() } }
        val (host, fragment) = openSettings()
        tapRow(fragment, R.string.pref_key_add_custom_radio)
        val dialog = shown<CustomRadioDialogFragment>(host, "MYTUNER_CUSTOM_RADIO_DIALOG_FRAGMENT")
        val view = dialog.requireView()
        view.findViewById<TextInputLayout>(R.id.dialog_custom_radio_name_text_input).type("My Stream")
        view.findViewById<TextInputLayout>(R.id.dialog_custom_radio_url_text_input).type("$base/media/radio-1.wav")

        view.findViewById<Button>(R.id.dialog_custom_radio_try_stream_btn).performClick()
        looper.idle()
        assertEquals("My Stream", host.tried.single()!!.title)
        val add = view.findViewById<Button>(R.id.dialog_custom_radio_add_fav_btn)
        assertEquals(View.VISIBLE, add.visibility)

        add.performClick()
        waitFor { runBlocking { FavoriteCustomRadiosLoader.getFavoriteCustomRadios() }.orEmpty().isNotEmpty() }
        val stored = runBlocking { FavoriteCustomRadiosLoader.getFavoriteCustomRadios() }!!.single()
        assertEquals("My Stream", stored.title)
        assertEquals("$base/media/radio-1.wav", stored.streamUrl)
        waitFor { dialog.dialog == null }
        assertNull(dialog.dialog)
    }

    @Test
    fun theRedeemDialogOfTheProAppShowsTheRedeemedState() {
        // this build is the pro app (no ads): the dialog offers no code entry and sends nothing
        val (host, fragment) = openSettings()
        tapRow(fragment, R.string.pref_key_redeem)
        val view = shown<RedeemDialog>(host, "MYTUNER_REDEEM_DIALOG").requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.code).visibility)
        assertEquals(app.getString(R.string.TRANS_PREF_REDEEM_SUCESS), view.findViewById<TextView>(R.id.validAbove).text.toString())
        assertEquals(app.getString(R.string.TRANS_GENERAL_OK), view.findViewById<Button>(R.id.redeem).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.validImage).visibility)
    }

    @Test
    fun theConsentDialogStoresTheChoice() {
        val (host, fragment) = openSettings()
        // the pro app removes the "personalized ads" row; the free app's row calls this handler
        assertNull(fragment.findPreference<Preference>(fragment.getString(R.string.pref_key_personalized_ads)))
        fragment.onPreferenceClick(Preference(host).apply { key = fragment.getString(R.string.pref_key_personalized_ads) })
        val dialog = shown<ConsentDialogFragment>(host, "MYTUNER_CONSENT_ACTIVITY")
        dialog.requireView().findViewById<Button>(R.id.btn_consent_no).performClick()
        looper.idle()
        assertEquals("NON_PERSONALIZED_CONSENT_OBTAINED", PreferenceManager.getDefaultSharedPreferences(app).getString("ad_consent_status", null))
        assertNull(dialog.dialog)
    }

    @Test
    fun anEqualizerPresetIsPickedAndStored() {
        val host = host()
        host.onEqualizerClicked()
        val dialog = shown<EqualizerPresetsDialogFragment>(host, "MYTUNER_EQUALIZER_DIALOG_FRAGMENT")
        // Robolectric's platform equalizer has no presets: the dialog says so
        assertEquals(View.VISIBLE, dialog.dialog!!.findViewById<TextView>(R.id.equalizer_error_tv).visibility)
        // a device's presets, published as the dialog publishes the platform's
        dialog.mEqualizerViewModel.countryPairs.value = listOf(0 to "Normal", 1 to "Rock", 2 to "Jazz")
        val group = dialog.dialog!!.findViewById<RadioGroup>(R.id.equalizer_presets_radio_group)
        assertEquals(3, group.childCount)
        assertEquals(View.GONE, dialog.dialog!!.findViewById<TextView>(R.id.equalizer_error_tv).visibility)
        (group.getChildAt(1) as RadioButton).performClick()
        looper.idle()
        assertEquals("1", PreferencesHelper(app).getEqualizerPreset())
    }

    @Test
    fun theDeepLinksAddFavouriteDialogAddsTheStation() {
        val factory = OnboardingCalendarFragment().also { app.androidInjector().inject(it) }.viewModelFactory
        val splash = factory.create(SplashViewModel::class.java)
        assertTrue(runBlocking { splash.mainRepo.registerDevice() })
        val manager = with(splash) {
            UserSelectedEntityManager(preferencesHelper, appContext, mainRepo, localRepo, podcastsRepository, radiosRepository, broadcastSenderManager)
        }.also { runBlocking { it.loadRecents() } }
        val host = host()
        // what the main screen does for a deep link that asks to add station 1
        NavigationHelper.addRadioToFavorites(host, 1)
        val dialog = shown<AddFavoriteDialog>(host, "MYTUNER_ADD_FAVORITE_DIALOG")
        (dialog.dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        try {
            waitFor { runBlocking { manager.getRadioFavorites() }.isNotEmpty() }
            assertEquals(1L, runBlocking { manager.getRadioFavorites() }.single().id)
        } finally {
            runBlocking { manager.getRadioFavorites().forEach { manager.updateFavorite(it).join() } } // off the shared server again
        }
    }
}
