/*
 * Checks car mode's first list on the stub server. The station database is synced, the main screen
 * started with its volume info linked, and the car icon clicked. The CarModeActivity intent that
 * the click fires is built into an activity by hand. Its first row must be the expected station,
 * and clicking that row must make the player's current item that station.
 */
package carmode

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.PlayerManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.linkPlayerVolume
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.syncStations
import com.garlano.mytunerlib.ui.activities.CarModeActivity
import com.garlano.mytunerlib.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Car mode, opened by the main screen's car icon: its first headline lists the country's most popular stations (here the US). */
@RunWith(RobolectricTestRunner::class)
class CarModeContentFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    @Test
    fun theMostPopularStationsAreListedAndOnePlays() {
        // Synced before startMain; syncStations returns once id 1003 is in the database, the same
        // id the player is checked for below.
        syncStations()
        val main = startMain()
        main.linkPlayerVolume()
        main.findViewById<View>(R.id.action_bar_car_mode_iv).performClick()
        // Robolectric records the started intent instead of launching it, so the intent is taken
        // from the shadow, checked for its target and built below.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(CarModeActivity::class.java.name, started.component!!.className)
        val car = Robolectric.buildActivity(CarModeActivity::class.java, started).setup().get()

        val list = car.findViewById<RecyclerView>(R.id.car_mode_rv)
        // The list fills asynchronously, so this waits up to 10 seconds for a first row.
        waitFor(10_000) { (list.adapter?.itemCount ?: 0) > 0 }
        // Laid out 800x480 so the first row gets a bound holder.
        list.apply { measure(0, 0); layout(0, 0, 800, 480) }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Big Apple Jazz", row.findViewById<TextView>(R.id.car_mode_item_title_tv).text.toString())

        row.performClick()
        waitFor(10_000) { PlayerManager.instance?.currentItem?.value?.id == 1003L }
        assertEquals("Big Apple Jazz", PlayerManager.instance?.currentItem?.value?.title)
        // Runs the main looper's remaining tasks before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
