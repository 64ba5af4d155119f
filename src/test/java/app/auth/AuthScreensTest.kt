/*
 * Opens the account screens through the main activity's profile icon and the profile's login
 * button, then drives the login, register and recovery fragments held by the container fragment.
 * Helpers type into a TextInputLayout's edit text, and click a view and then run the main looper
 * so any fragment changes take effect. Results are read from the stored preferences (user name,
 * token, logged-in flag), the latest toast, and the visibility of the profile's login and log-out
 * buttons. Each test starts from a freshly opened login screen, and server replies are awaited
 * with waitFor.
 */
package app.auth

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.garlano.mytunerlib.waitFor
import com.google.android.material.textfield.TextInputLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The account screens (main screen code 24, from the profile's login button): login, register and password recovery on the stub server. */
@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /**
     * JUnit builds a new test instance for each test, so these fields are set again for every
     * test.
     */
    private val prefs = PreferencesHelper(RuntimeEnvironment.getApplication())
    private lateinit var main: MainActivity
    private lateinit var container: AuthContainerFragment

    /** The main screen's profile icon, then the profile's login button, opens the account screens (code 24). */
    @Before
    fun openScreens() {
        main = startMain()
        openProfile()
        openLogin()
    }

    private fun openProfile() {
        main.findViewById<View>(R.id.action_bar_view_profile_iv).performClick()
        idle()
    }

    private fun openLogin() {
        // Index 0 is the login button, in the order profileButtons lists them.
        profileButtons()[0].performClick()
        idle()
        // The cast fails if the login button did not replace the profile with the account screens.
        container = main.supportFragmentManager.findFragmentById(R.id.main_container_frame) as AuthContainerFragment
    }

    /** The profile's login and log-out buttons. */
    private fun profileButtons() = main.supportFragmentManager.findFragmentById(R.id.main_container_frame)!!.requireView().let { profile ->
        listOf(R.id.fragment_profile_login_button, R.id.fragment_profile_logout_button).map { profile.findViewById<TextView>(it) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun type(screen: Fragment, layout: Int, text: String) =
        screen.requireView().findViewById<TextInputLayout>(layout).editText!!.setText(text)

    private fun click(screen: Fragment, id: Int) {
        screen.requireView().findViewById<android.view.View>(id).performClick()
        idle()
    }

    /** The login screen, filled in and sent. */
    private fun logIn(password: String) {
        val login = container.mLoginFragment
        type(login, R.id.login_email_text_input_layout, "user@example.com")
        type(login, R.id.login_password_text_input_layout, password)
        click(login, R.id.login_login_button)
    }

    @Test
    fun loginSignsTheUserIn() {
        logIn("secret")
        // The login reply comes asynchronously; the user name being stored marks its end.
        waitFor { prefs.getUserName().isNotEmpty() }
        assertTrue(prefs.isLoggedIn)
        assertEquals("user@example.com", prefs.getUserName())
    }

    @Test
    fun logOutSignsTheUserOut() {
        // A lambda, so each call re-reads the buttons' current visibility.
        val shown = { profileButtons().map { it.visibility } }
        val onlyLogin = listOf(View.VISIBLE, View.INVISIBLE)
        // back on the profile before any login, only its login button shows
        main.supportFragmentManager.popBackStackImmediate()
        assertEquals(onlyLogin, shown())
        openLogin()
        logIn("secret")
        waitFor { prefs.isLoggedIn }
        // back on the profile, signed in, only its log-out button shows, which signs the user out
        main.supportFragmentManager.popBackStackImmediate()
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), shown())
        // Index 1 is the log-out button; logging out must clear the token and flip the buttons
        // back.
        profileButtons()[1].performClick()
        idle()
        assertEquals("", prefs.getUserToken())
        assertFalse(prefs.isLoggedIn)
        assertEquals(onlyLogin, shown())
        // the profile reopened from the main screen still shows only its login button
        main.supportFragmentManager.popBackStackImmediate()
        openProfile()
        assertEquals(onlyLogin, shown())
    }

    @Test
    fun aWrongPasswordShowsTheError() {
        logIn("not-the-password")
        val message = container.mLoginFragment.getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN_EMAIL_PASSWORD)
        // The toast is shown after the server's reply, so the test waits for its text before
        // asserting.
        waitFor { ShadowToast.getTextOfLatestToast() == message }
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.isLoggedIn)
    }

    @Test
    fun registerCreatesTheAccountAndSignsIn() {
        click(container.mLoginFragment, R.id.login_create_account_tv)
        val register = container.mRegisterFragment
        // The create-account link is expected to reveal the register fragment in the same
        // container.
        assertFalse(register.isHidden)
        type(register, R.id.register_email_text_input_layout, "new.listener@example.com")
        type(register, R.id.register_password_text_input_layout, "tuned-in")
        register.requireView().findViewById<RadioButton>(R.id.register_male_radio_button).isChecked = true
        register.requireView().findViewById<RadioButton>(R.id.register_yes_radio_button).isChecked = true
        click(register, R.id.register_register_button)
        waitFor { prefs.getUserName().isNotEmpty() }
        assertEquals("new.listener@example.com", prefs.getUserName())

        // The account now exists on the server: its password signs in.
        prefs.setUserToken("")
        click(register, R.id.register_signin_tv)
        val login = container.mLoginFragment
        type(login, R.id.login_email_text_input_layout, "new.listener@example.com")
        type(login, R.id.login_password_text_input_layout, "tuned-in")
        click(login, R.id.login_login_button)
        waitFor { prefs.getUserToken().isNotEmpty() }
        assertTrue(prefs.isLoggedIn)
    }

    @Test
    fun passwordRecoveryAsksForTheCodeOfAKnownAccount() {
        click(container.mLoginFragment, R.id.login_forgot_password_text_view)
        val recovery = container.mRecoveryFragment
        type(recovery, R.id.et_recovery_email_wrapper, "nobody@example.com")
        click(recovery, R.id.btn_ok)
        val message = recovery.getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN)
        waitFor { ShadowToast.getTextOfLatestToast() == message }
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        // For an unknown email, the confirmation fragment must not be added to the container's
        // child fragment manager.
        assertFalse(container.childFragmentManager.fragments.contains(container.mRecoveryConfirmationFragment))

        type(recovery, R.id.et_recovery_email_wrapper, "user@example.com")
        click(recovery, R.id.btn_ok)
        waitFor { container.mRecoveryConfirmationFragment.isAdded }
        // Running the looper after the fragment is added applies the pending hide and show.
        idle()
        assertTrue(recovery.isHidden)
        assertFalse(container.mRecoveryConfirmationFragment.isHidden)
    }
}
