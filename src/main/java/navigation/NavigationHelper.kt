package navigation

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.garlano.itunerpro.R

/**
 * Opens the main screen's (and car mode's) screens by number: `openFragment(activity, container, CODE,
 * addToBackStack, animate, bundle)`. Each code names the fragment class that its callers' bundle keys
 * belong to; the fragment is made by the activity's FragmentFactory, given the bundle as arguments,
 * and replaces whatever the container shows.
 */
object NavigationHelper {

    private const val TAG = "NavigationHelper"

    /**
     * Screen per code. 16, 19 and 22 are the podcasts tab's new-episodes, in-progress and downloaded
     * lists. Code 20 (car mode tab) has no screen: car mode is its own activity, CarModeActivity.
     * 25 is the stations tab's "best of" row: the music-interest filter list. 29 is the burst
     * playlists list (page 4, the one it serves).
     */
    private val screens = mapOf(
        0 to "app.hometab.HomeFragment",
        1 to "app.alarm.ui.StationsFragment",
        2 to "app.filter.CityFragment",
        3 to "app.filter.RegionFragment",
        4 to "app.filter.GenreFragment",
        5 to "app.filter.StateFragment",
        6 to "app.navigation.list.SearchNavigationItemFragment",
        7 to "app.podcasts.home.PodcastsHomeFragment",
        8 to "app.navigation.list.PodcastsNavigationItemFragment",
        9 to "app.alarm.ui.SongsFragment",
        10 to "app.navigation.list.SearchMusicNavigationItemFragment",
        11 to "app.search.SearchFragment",
        12 to "app.podcasts.home.PodcastDetailsFragment",
        13 to "app.profile2.ProfilePageFragment",
        14 to "app.alarm.ui.SettingsFragment",
        15 to "app.alarm.ui.SettingsFragment",
        16 to "app.podcasts.home.NewEpisodesFragment",
        17 to "app.navigation.list.TeamRadioListFragment",
        18 to "app.navigation.list.ReminderListFragment",
        19 to "app.podcasts.home.InProgressPodcastsFragment",
        21 to "app.alarm.ui.CountryStationsFragment",
        22 to "app.podcasts.home.DownloadedPodcastsFragment",
        23 to "carmode.CarModePodcastEpisodesFragment",
        24 to "app.auth.AuthContainerFragment",
        25 to "app.filter.BestOfFragment",
        26 to "app.alarm.ui.AlarmSettingsFragment",
        27 to "app.filter.RegionFragment",
        28 to "melrevik.BurstDetailsFragment",
        29 to "app.navigation.list.TopNavigationItemFragment",
        30 to "melrevik.BurstKeywordFragment"
    )

    /** Tags (and back-stack names) that callers look a screen up by: BaseMainActivity pops back to the profile page by its tag. */
    private val tags = mapOf(13 to "MY_TUNER_PROFILE_PAGE_FRAGMENT")

    /**
     * Replaces the content of [containerId] with the screen of [code]. A code without a screen is
     * logged and changes nothing. The transaction is committed allowing state loss, as the callers
     * run from broadcast receivers and observers too.
     */
    @JvmStatic
    fun openFragment(activity: FragmentActivity, containerId: Int, code: Int, addToBackStack: Boolean,
                     animate: Boolean, bundle: Bundle?) {
        val className = screens[code]
        if (className == null) {
            Log.w(TAG, "no screen for code $code")
            return
        }
        val manager = activity.supportFragmentManager
        val fragment = manager.fragmentFactory.instantiate(activity.classLoader, className)
        fragment.arguments = bundle
        val transaction = manager.beginTransaction()
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
        val tag = tags[code] ?: className
        transaction.replace(containerId, fragment, tag)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commitAllowingStateLoss()
    }

    /** Asks whether to add the station of a deep link to the favourites (AddFavoriteDialog). */
    @JvmStatic
    fun addRadioToFavorites(activity: FragmentActivity, radioId: Long) =
        showAddFavorite(activity, radioId, "")

    /** Asks whether to add the podcast of a deep link, by name, to the favourites. */
    @JvmStatic
    fun addPodcastToFavorites(activity: FragmentActivity, podcastId: Long, name: String?) =
        showAddFavorite(activity, podcastId, name ?: "")

    private fun showAddFavorite(activity: FragmentActivity, id: Long, title: String) {
        val manager = activity.supportFragmentManager
        val dialog = manager.fragmentFactory.instantiate(activity.classLoader, "app.dialogs.AddFavoriteDialog")
                as androidx.fragment.app.DialogFragment
        dialog.arguments = Bundle().apply {
            putLong("RADIOID_DL", id)
            putString("title", title)
        }
        dialog.show(manager, "MYTUNER_ADD_FAVORITE_DIALOG")
    }
}
