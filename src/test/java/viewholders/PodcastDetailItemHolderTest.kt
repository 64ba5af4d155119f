/*
 * Inflates one episode row into a PodcastDetailItemHolder and drives its progressView's progress,
 * checking the row's percentage text and image view after each step. At 40 the text reads "40%"
 * and is shown while the image is invisible. At 100 the text turns invisible and the image is
 * shown again.
 */
package viewholders

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garlano.itunerpro.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** An episode row of the podcast details list follows its download: a percentage, then the delete icon. */
@RunWith(RobolectricTestRunner::class)
class PodcastDetailItemHolderTest {

    private fun row(): PodcastDetailItemHolder {
        val context = RuntimeEnvironment.getApplication()
        // The app theme is applied before inflating, so theme attributes the layout refers to can
        // resolve.
        context.setTheme(R.style.AppTheme)
        val parent = FrameLayout(context)
        // The parent only supplies layout params. With attachToRoot false the row stays detached,
        // as a row handed to a RecyclerView would be.
        return PodcastDetailItemHolder(LayoutInflater.from(context).inflate(R.layout.fragment_podcast_details_item, parent, false))
    }

    @Test
    fun downloadShowsItsPercentageThenTheDeleteIcon() {
        val progressView = row().progressView
        progressView.progress = 40
        // Idling the main looper for a second lets any updates the view posted run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val percentage = progressView.findViewById<TextView>(R.id.download_progress_percentage)
        assertEquals("40%", percentage.text.toString())
        assertEquals(View.VISIBLE, percentage.visibility)
        assertEquals(View.INVISIBLE, progressView.findViewById<View>(R.id.download_image_view).visibility)

        progressView.progress = 100
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.INVISIBLE, percentage.visibility)
        assertEquals(View.VISIBLE, progressView.findViewById<View>(R.id.download_image_view).visibility)
    }
}
