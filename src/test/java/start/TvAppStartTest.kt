package start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.garlano.mytunertv.MyTunerTvApp
import com.garlano.mytunertv.R
import com.garlano.mytunertv.activities.TvActivity
import com.garlano.mytunertv.fragments.TvMediaBrowserFragment
import com.garlano.mytunertv.fragments.TvSplashScreenFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The TV app's start: MyTunerTvApp, then the launcher TvActivity, whose navigation graph shows the
 * splash and, once the device is registered and the splash time is over, the browse screen.
 * Prints each screen's texts and view ids.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTunerTvApp::class, qualifiers = "television")
class TvAppStartTest {

    @Test
    fun splashThenBrowse() {
        val activity = Robolectric.buildActivity(TvActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment

        val splash = host.childFragmentManager.primaryNavigationFragment
        printScreen("splash", splash)
        assertTrue(splash is TvSplashScreenFragment)

        for (i in 0 until 50) {
            if (host.childFragmentManager.primaryNavigationFragment is TvMediaBrowserFragment) break
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(TvSplashScreenFragment.SPLASH_DELAY_TIME / 10, TimeUnit.MILLISECONDS)
        }
        val browse = host.childFragmentManager.primaryNavigationFragment
        printScreen("browse", browse)
        assertTrue(browse is TvMediaBrowserFragment)
    }

    private fun printScreen(name: String, fragment: Fragment?) {
        println("== TV screen: $name (${fragment?.javaClass?.simpleName})")
        fragment?.view?.let { printView(it, "  ") }
    }

    private fun printView(view: View, indent: String) {
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }
}
