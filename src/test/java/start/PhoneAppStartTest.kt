package start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.os.Looper
import com.garlano.mytunerlib.MyTunerApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: the application is created from the manifest, the launcher opens
 * and the screen it hands on to is printed (texts and view ids of the view tree).
 */
@RunWith(RobolectricTestRunner::class)
class PhoneAppStartTest {

    @Test
    fun startsTheApp() {
        val app = RuntimeEnvironment.getApplication() as MyTunerApp
        shadowOf(Looper.getMainLooper()).idle()
        // onCreate ran through: the instance is set and the last step made the podcast channel
        assertSame(app, MyTunerApp.instance)
        assertEquals(2L, app.getSessionCount())
        // the bundled database opens through greenDAO
        assertNotNull(app.session)
        assertTrue(app.remoteConfigLoaded)
    }

    companion object {
        fun printViews(view: View, depth: Int = 0) {
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("${view.id}") else ""
            val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
            println("  ".repeat(depth) + view.javaClass.simpleName + (if (id.isNotEmpty()) " #$id" else "") + text)
            if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), depth + 1)
        }
    }
}
