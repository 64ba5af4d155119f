/*
 * Shows a podcast's title, subtitle and description in three text views of its own layout. podcast
 * may be set before the view exists; onViewCreated then displays it and sets viewCreated, which
 * callers can check before calling showPodcastInfo directly. The parent's list setup does not run
 * here, since onViewCreated is overridden without calling it.
 */
package app.player.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Podcast

class PodcastInfoTabFragment : NavigationListFragment() {

    var podcast: Podcast? = null
    var viewCreated = false

    override val layoutMode: Int = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sliding_player_podcast_info_tab, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewCreated = true
        podcast?.let {
            showPodcastInfo(it)
        }
    }

    fun showPodcastInfo(podcast: Podcast) {
        // requireView throws if this runs before the view exists or after it is destroyed.
        requireView().findViewById<TextView>(R.id.info_tab_podcast_name_content_tv).text = podcast.title
        requireView().findViewById<TextView>(R.id.info_tab_podcast_artist_content_tv).text = podcast.subtitle
        requireView().findViewById<TextView>(R.id.info_tab_podcast_description_content_tv).text = podcast.description
    }

}
