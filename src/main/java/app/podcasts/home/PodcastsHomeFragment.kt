package app.podcasts.home

import app.alarm.ui.BaseTabFragment

/**
 * The podcasts tab (main screen code 7), still to come: its rows (ListItem, TextItem,
 * EventItemBinder) already report the host's picks through [PodcastsFragmentSelectionInterface].
 */
abstract class PodcastsHomeFragment : BaseTabFragment() {

    interface PodcastsFragmentSelectionInterface {
        fun onSeeAllInProgress()
        fun onSeeAllNewEpisodes()
        fun onSeeAllPopular()
        fun onSeeAllDownloaded()
    }
}
