package start

import androidx.leanback.widget.ListRow
import com.garlano.mytunertv.MyTunerTvApp
import com.garlano.mytunertv.R
import com.garlano.mytunertv.TvTestRunner
import com.garlano.mytunertv.TvScreens
import com.garlano.mytunertv.activities.TvActivity
import com.garlano.mytunertv.fragments.TvSplashScreenFragment
import com.garlano.mytunertv.models.TvBaseNavItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The README's TV start command: MyTunerTvApp, created from the TV manifest
 * (src/tv/AndroidManifest.xml), then the launcher TvActivity, whose navigation graph
 * shows the splash and, once the device is registered and the splash time is over, the browse
 * screen with its rows from the stub server. Prints each screen's texts and view ids, and the rows.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "television")
class TvAppStartTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
    }

    @Test
    fun splashThenBrowseRows() {
        val (activity, host) = TvScreens.launch()
        println("== TV application: ${activity.application.javaClass.name}")
        assertEquals(MyTunerTvApp::class.java, activity.application.javaClass)
        assertEquals(TvActivity::class.java.name, activity.intent.component?.className)
        TvScreens.print("splash", TvScreens.current(host))
        assertTrue(TvScreens.current(host) is TvSplashScreenFragment)

        val browse = TvScreens.browse(host)
        TvScreens.print("browse", browse)
        val rows = (0 until browse.adapter.size()).map { browse.adapter.get(it) as ListRow }
        for (row in rows) {
            println("  row \"${row.headerItem.name}\": " + (0 until row.adapter.size()).map { (row.adapter.get(it) as TvBaseNavItem).title })
        }
        assertTrue(rows.any { it.headerItem.name == activity.getString(R.string.preferences_title) })
        assertTrue(rows.size > 2)
    }
}
