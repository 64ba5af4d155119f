package app.onboarding2

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.TestHostActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The onboarding interests page: sports, music, news and shows, each tap toggling its bit of the host's flags. */
@RunWith(RobolectricTestRunner::class)
class OnboardingPreferencesFragmentTest {

    class Host : TestHostActivity(), OnboardingPreferencesFragment.PreferenceSelectionListener {
        var flags = 0
        override val containerId get() = R.id.dialog_container
        override fun setPreferenceSelected(pref: Int, remove: Boolean) {
            flags = if (remove) flags and pref.inv() else flags or pref
        }
        override fun isPreferenceSelected(pref: Int) = flags and pref != 0
    }

    @Test
    fun tappingAnInterestTogglesItsFlag() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = OnboardingPreferencesFragment()
        host.supportFragmentManager.beginTransaction().add(R.id.dialog_container, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.onboarding_preferences_rv)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, list.adapter!!.itemCount)

        val looper = shadowOf(Looper.getMainLooper())
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        looper.idle()
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        looper.idle()
        assertEquals(2 or 8, host.flags)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(8, host.flags)
    }
}
