/*
 * A deferred removal that, when invoked, drops the episode from the adapter's items and redraws
 * the list.
 */
package app.adapters

import com.garlano.mytunerlib.data.objects.PodcastEpisode

class EpisodeRemoveAction(val adapter: PodcastEpisodesAdapter, val episode: PodcastEpisode) :
        (() -> Unit) {

    override fun invoke() {
        adapter.items.remove(episode)
        adapter.notifyDataSetChanged()
    }
}
