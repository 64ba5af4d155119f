/*
 * Drives the real MainActivity under Robolectric against the stub server, opening each dialog the
 * way the app does and checking what it leaves behind: preferences, stored custom stations,
 * favourites, scheduled alarms or requests the server received. The helpers chain: openSettings
 * clicks the settings icon and returns the SettingsFragment, tapRow scrolls to one of its rows and
 * clicks it, and shown idles the main looper before looking the dialog up by its fragment tag.
 * Work that ends off the main thread, such as saves and server replies, is awaited with waitFor
 * before asserting.
 */
package app.dialogs

import android.app.AlarmManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.SettingsFragment
import app.coroutines.UserSelectedEntityManager
import app.profile2.FavoriteStationsFragment
import app.repository.FavoriteCustomRadiosLoader
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.linkPlayerVolume
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.garlano.mytunerlib.waitFor
import app.coroutines.PlayerManager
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.Suggestions

/**
 * The dialogs of the settings screen and the main screen, each opened as the app opens it: in MainActivity
 * (started once the first run is done), from the settings screen's rows or the main screen's handlers.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsDialogsTest {
    /**
     * Started once for the class; the returned base is the prefix of the stream URLs the custom
     * station tests try.
     */
    companion object {
        lateinit var base: String
        @BeforeClass @JvmStatic fun startServer() { base = StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    /**
     * A getter, so each use takes the main looper's shadow; idle runs every task queued on it,
     * including fragment transactions.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun waitFor(condition: () -> Boolean) = waitFor(10_000, condition)

    private fun main(): MainActivity = startMain()

    /** Taps a button of the main screen's player panel. */
    private fun MainActivity.tapPlayerButton(id: Int) {
        // The player panel is the fragment hosted in main_activity_include_media_player; !! and
        // requireView fail the test if it is absent or has no view yet.
        supportFragmentManager.findFragmentById(R.id.main_activity_include_media_player)!!.requireView().findViewById<View>(id).performClick()
        looper.idle()
    }

    /** The main screen's settings icon opens the settings screen. */
    private fun openSettings(): Pair<MainActivity, SettingsFragment> {
        val main = main()
        main.findViewById<View>(R.id.action_bar_view_settings_iv).performClick()
        looper.idle()
        // The idle lets the click's fragment transaction commit; the cast then fails if the
        // container holds anything but the settings screen.
        return main to main.supportFragmentManager.findFragmentById(R.id.main_container_frame) as SettingsFragment
    }

    /** Taps a settings row as the user does: the list scrolls to it, binds it (which sets its handler), and it is clicked. */
    private fun tapRow(fragment: SettingsFragment, key: Int) {
        val pref = fragment.findPreference<Preference>(fragment.getString(key))!!
        // Idling after the scroll lets the list lay out and bind the row before it is clicked.
        fragment.scrollToPreference(pref)
        looper.idle()
        pref.performClick()
        looper.idle()
    }

    private fun <T : DialogFragment> shown(host: AppCompatActivity, tag: String): T {
        // Idling first makes sure the dialog's show commit has run; the unchecked cast to T only
        // fails where the caller uses the result as that type.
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
        // How many suggestions the server had before this test, read under the list's lock as
        // every read here is; drop(before) later leaves only this test's submission.
        val before = synchronized(Suggestions.received) { Suggestions.received.size }

        // A first submit with every field empty only sets the name field's error; the later count
        // of one shows it sent nothing.
        submit.performClick()
        waitFor { name.error != null }
        assertEquals(app.getString(R.string.TRANS_SUGGESTION_FIELDS_ERROR), name.error.toString())

        name.type("Harbour FM")
        view.findViewById<TextInputLayout>(R.id.dialog_suggest_radio_website_text_input).type("http://harbour.example")
        view.findViewById<TextInputLayout>(R.id.dialog_suggest_radio_url_text_input).type("http://harbour.example/live.mp3")
        submit.performClick()
        // A dismissed DialogFragment's dialog is null, so this waits for the valid submit to close
        // it.
        waitFor { dialog.dialog == null }
        assertNull(dialog.dialog)
        val sent = synchronized(Suggestions.received) { Suggestions.received.drop(before) }
        assertEquals(1, sent.size)
        // The server receives the fields as JSON, with the stream under stream_url.
        assertEquals("Harbour FM", sent[0].get("name").asString)
        assertEquals("http://harbour.example/live.mp3", sent[0].get("stream_url").asString)
    }

    @Test
    fun aCustomStationRefusedForItsMissingNameIsAddedOnceNamed() {
        val (host, fragment) = openSettings()
        host.linkPlayerVolume()
        tapRow(fragment, R.string.pref_key_add_custom_radio)
        val dialog = shown<CustomRadioDialogFragment>(host, "MYTUNER_CUSTOM_RADIO_DIALOG_FRAGMENT")
        val view = dialog.requireView()
        val name = view.findViewById<TextInputLayout>(R.id.dialog_custom_radio_name_text_input)
        // Only the URL is filled: trying the stream works without a name, but adding does not.
        view.findViewById<TextInputLayout>(R.id.dialog_custom_radio_url_text_input).type("$base/media/radio-1.wav")
        view.findViewById<Button>(R.id.dialog_custom_radio_try_stream_btn).performClick()
        looper.idle()
        val add = view.findViewById<Button>(R.id.dialog_custom_radio_add_fav_btn)
        add.performClick()
        waitFor { name.error != null }
        assertEquals(app.getString(R.string.TRANS_SUGGESTION_NAME_EMPTY), name.error.toString())

        // the user types the name and taps add again
        name.type("My Stream")
        // The error leaves the add button enabled, so the second tap can go through.
        assertTrue(add.isEnabled)
        add.performClick()
        // runBlocking wraps the suspending loader so the condition can poll it until the named
        // station is stored.
        waitFor { runBlocking { FavoriteCustomRadiosLoader.getFavoriteCustomRadios() }.orEmpty().any { it.title == "My Stream" } }
        waitFor { dialog.dialog == null }
        assertNull(dialog.dialog)
    }

    @Test
    fun aCustomStationIsTriedThenStoredAndListed() {
        val (host, fragment) = openSettings()
        host.linkPlayerVolume()
        // Runs the whole open, fill, try and add sequence, so each call adds one station through a
        // new dialog.
        fun add(name: String, url: String) {
            tapRow(fragment, R.string.pref_key_add_custom_radio)
            val dialog = shown<CustomRadioDialogFragment>(host, "MYTUNER_CUSTOM_RADIO_DIALOG_FRAGMENT")
            val view = dialog.requireView()
            view.findViewById<TextInputLayout>(R.id.dialog_custom_radio_name_text_input).type(name)
            view.findViewById<TextInputLayout>(R.id.dialog_custom_radio_url_text_input).type(url)
            // "try stream": the main screen makes it its current item
            view.findViewById<Button>(R.id.dialog_custom_radio_try_stream_btn).performClick()
            looper.idle()
            // currentItem is the player's current entry; its title must be the typed name, showing
            // the dialog handed the station to the player.
            assertEquals(name, PlayerManager.instance!!.currentItem.value!!.title)
            val add = view.findViewById<Button>(R.id.dialog_custom_radio_add_fav_btn)
            assertEquals(View.VISIBLE, add.visibility)
            add.performClick()
            waitFor { runBlocking { FavoriteCustomRadiosLoader.getFavoriteCustomRadios() }.orEmpty().any { it.title == name } }
            waitFor { dialog.dialog == null }
            assertNull(dialog.dialog)
        }
        add("My Stream", "$base/media/radio-1.wav")
        // Exactly one stored station after the first add, with the typed title and URL unchanged.
        val stored = runBlocking { FavoriteCustomRadiosLoader.getFavoriteCustomRadios() }!!.single()
        assertEquals("My Stream", stored.title)
        assertEquals("$base/media/radio-1.wav", stored.streamUrl)
        add("Second Stream", "$base/media/radio-2.wav")

        // both are listed as themselves in the profile's favourite stations (their ids 0 and 1 are no station's)
        host.findViewById<View>(R.id.action_bar_view_profile_iv).performClick()
        looper.idle()
        // The profile screen sits in main_container_frame; its favourites tab is a child fragment,
        // and the stations list is a child of that.
        val favourites = host.supportFragmentManager.findFragmentById(R.id.main_container_frame)!!
            .childFragmentManager.findFragmentByTag("MY_TUNER_PROFILE_FAVORITES_FRAGMENT")!!
        val stations = favourites.childFragmentManager.fragments.single { it is FavoriteStationsFragment }
        // Waits for the adapter to receive items before any row is read.
        waitFor { (stations.view?.findViewById<RecyclerView>(R.id.fragment_profile_favorites_list_recycler_view)?.adapter?.itemCount ?: 0) > 0 }
        @Suppress("UNCHECKED_CAST")
        val list = stations.requireView().findViewById<RecyclerView>(R.id.fragment_profile_favorites_list_recycler_view)
            .adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each position is bound into a newly created holder, parented to a throwaway FrameLayout,
        // so titles are read even for rows the RecyclerView has not laid out.
        val titles = (0 until list.itemCount).map { i ->
            list.createViewHolder(FrameLayout(host), list.getItemViewType(i)).also { list.bindViewHolder(it, i) }
                .itemView.findViewById<TextView>(R.id.search_navigation_item_title_tv).text.toString()
        }
        // The order matches the order of adding.
        assertEquals(listOf("My Stream", "Second Stream"), titles)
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
        // Only the key is set on the Preference built here; that is all the handler is given to go
        // on.
        fragment.onPreferenceClick(Preference(host).apply { key = fragment.getString(R.string.pref_key_personalized_ads) })
        val dialog = shown<ConsentDialogFragment>(host, "MYTUNER_CONSENT_ACTIVITY")
        dialog.requireView().findViewById<Button>(R.id.btn_consent_no).performClick()
        looper.idle()
        assertEquals("NON_PERSONALIZED_CONSENT_OBTAINED", PreferenceManager.getDefaultSharedPreferences(app).getString("ad_consent_status", null))
        assertNull(dialog.dialog)
    }

    @Test
    fun anEqualizerPresetIsPickedAndStored() {
        val host = main()
        host.tapPlayerButton(R.id.ib_icon_eq)
        val dialog = shown<EqualizerPresetsDialogFragment>(host, "MYTUNER_EQUALIZER_DIALOG_FRAGMENT")
        // Robolectric's platform equalizer has no presets: the dialog says so
        assertEquals(View.VISIBLE, dialog.dialog!!.findViewById<TextView>(R.id.equalizer_error_tv).visibility)
        // a device's presets, published as the dialog publishes the platform's
        dialog.mEqualizerViewModel.countryPairs.value = listOf(0 to "Normal", 1 to "Rock", 2 to "Jazz")
        // Setting countryPairs rebuilds the group with one radio button per pair, so three presets
        // give three children and hide the error text.
        val group = dialog.dialog!!.findViewById<RadioGroup>(R.id.equalizer_presets_radio_group)
        assertEquals(3, group.childCount)
        assertEquals(View.GONE, dialog.dialog!!.findViewById<TextView>(R.id.equalizer_error_tv).visibility)
        (group.getChildAt(1) as RadioButton).performClick()
        looper.idle()
        // The stored preset is "1", both the clicked button's index and the first value of its
        // pair (1, "Rock").
        assertEquals("1", PreferencesHelper(app).getEqualizerPreset())
    }

    @Test
    fun theSleepTimerStopsThePlayerAtTheChosenTime() {
        val host = main()
        host.tapPlayerButton(R.id.ib_sp_station_zzz)
        val dialog = shown<SleepTimerDialog>(host, "MYTUNER_TIMER_DIALOG_FRAGMENT")
        // The picker value 30 is a count of minutes: the check below expects the stop 30 minutes
        // after confirming.
        dialog.requireView().findViewById<NumberPicker>(R.id.timer_dialog_number_picker).value = 30
        // Taken before the confirm click, so the trigger time minus this lies between 30 and 31
        // minutes: a trigger 1,800,000 ms later gives 1,800,000, inside 1,800,000..1,860,000.
        val before = System.currentTimeMillis()
        dialog.requireView().findViewById<Button>(R.id.timer_dialog_confirm_button).performClick()
        looper.idle()
        // a stop key for the media button receiver, half an hour from now
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.action == Intent.ACTION_MEDIA_BUTTON }
        // savedIntent is the intent the PendingIntent was built from; the key event rides in its
        // EXTRA_KEY_EVENT extra.
        val key = shadowOf(alarm.operation).savedIntent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)!!
        assertEquals(KeyEvent.KEYCODE_MEDIA_STOP, key.keyCode)
        assertTrue(alarm.triggerAtTime - before in 30 * 60_000L..31 * 60_000L)
        assertNull(dialog.dialog)
    }

    @Test
    fun theDeepLinksAddFavouriteDialogAddsTheStation() {
        val host = main()
        // Favourites are read through this shared instance, which the dialog's save must reach for
        // the wait below to end.
        val manager = UserSelectedEntityManager.instance!! // as the main screen made it
        // what the main screen does for a deep link that asks to add station 1
        NavigationHelper.addRadioToFavorites(host, 1)
        val dialog = shown<AddFavoriteDialog>(host, "MYTUNER_ADD_FAVORITE_DIALOG")
        (dialog.dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // try/finally takes the favourite off the shared stub server even when an assertion fails,
        // so later tests start without it.
        try {
            waitFor { runBlocking { manager.getRadioFavorites() }.isNotEmpty() }
            // Exactly one favourite, station 1, the one the deep link named.
            assertEquals(1L, runBlocking { manager.getRadioFavorites() }.single().id)
        } finally {
            runBlocking { manager.getRadioFavorites().forEach { manager.updateFavorite(it).join() } } // off the shared server again
            // the added and removed toasts are posted after the saves: let them show here, not in the next test's start
            waitFor { ShadowToast.shownToastCount() >= 2 }
        }
    }
}
