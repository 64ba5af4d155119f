/*
 * Handles clicks on Leanback rows. Navigation items open the country-selection screen or a catalog
 * activity. Media items are loaded into the PlayerManager playlist, optionally opened in the
 * player activity, and recorded as recents. onItemClicked forwards to handleClick, which
 * dispatches by item type to private helpers; those helpers build playlists from an explicit list
 * or from the clicked row's adapter. Helpers that touch repositories each launch their own
 * coroutine in a fresh CoroutineScope, so that work finishes after handleClick returns, in no
 * fixed order between helpers.
 */
package com.garlano.mytunertv.widgets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.navigation.Navigation
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.managers.UserSelectedEntityManager
import com.garlano.mytunertv.R
import com.garlano.mytunertv.activities.TvCatalogActivity
import com.garlano.mytunertv.activities.TvPlayerActivity
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.models.TvBaseNavItem
import com.garlano.mytunertv.models.TvCountryPreferenceItem
import com.garlano.mytunertv.models.TvMediaMetadata
import com.garlano.mytunertv.models.TvMenuItem
import com.garlano.mytunertv.models.TvShowMoreItem
import com.garlano.mytunerlib.managers.PlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The activity supplies the application for InjectionManager, the host for navigation lookup, and
 * the context for starting activities.
 */
class TVItemViewClickedListener(private val activity: Activity) : OnItemViewClickedListener {

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?, rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // Leanback clicks pass no related items, so any playlist built for them comes from the
        // row's adapter.
        if (item != null) {
            handleClick(item, null, row)
        }
    }

    private fun addPodcastEpisode(episode: PodcastEpisode) {
        // The launch is fire-and-forget: the method returns before the episode is stored.
        val ioScope = CoroutineScope(Job())
        val podcastsRepository =
            InjectionManager.getInstance(activity.application).podcastsRepository

        ioScope.launch {
            podcastsRepository.addLocalPodcastEpisode(episode)
        }
    }

    private fun onRadioSelected(
        radioId: Long,
        itemsArray: ArrayList<Any>?,
        row: Row?
    ) {
        val ioScope = CoroutineScope(Job())

        val injectionManager = InjectionManager.getInstance(activity.application)
        val radiosRepository = injectionManager.radiosRepository
        val preferences = injectionManager.preferences

        ioScope.launch {
            // Returns before building a playlist when no player exists, so the last-played radio
            // is then not saved either.
            PlayerManager.getInstance() ?: return@launch
            // An explicit list takes priority; the row's adapter is used only when no list was
            // passed.
            val playlist =
                if (itemsArray != null) getPlaylistFromArrayList(itemsArray) else getPlaylistFromAdapter(
                    row
                )

            PlayerManager.getInstance()?.run {
                // Clearing first makes the new playlist replace the old one rather than append to
                // it.
                clearPlaylist()
                addToPlaylist(playlist)
            }

            // Only a radio the repository can find is saved as last played; an unknown id leaves
            // the preference unchanged.
            radiosRepository.getRadioById(radioId)?.let {
                preferences.setLastPlayedRadio(it.id)
            }
        }
    }

    private fun updatePodcastEpisodesPlaylist(
        episode: PodcastEpisode
    ) {
        val ioScope = CoroutineScope(Job())
        val podcastsRepository =
            InjectionManager.getInstance(activity.application).podcastsRepository

        ioScope.launch {
            // An episode without a podcastId cannot have its siblings fetched, so the playlist
            // stays unchanged.
            val podcastId = episode.podcastId ?: return@launch

            // An Error result falls through to an empty branch and leaves the playlist as it was.
            when (val result = podcastsRepository.requestPodcastEpisodes(podcastId)) {
                is GenericViewResult.Ok -> {
                    // Each fetched episode copies podcastId, subtitle and imageUrl from the
                    // clicked episode; a null mEpisodes gives an empty list.
                    val episodesList = result.value.mEpisodes.orEmpty().map {
                        PodcastEpisode(it).apply {
                            this@apply.podcastId = episode.podcastId
                            this@apply.subtitle = episode.subtitle
                            this@apply.imageUrl = episode.imageUrl
                        }
                    }
                    val playerManager = PlayerManager.getInstance() ?: return@launch
                    // Update playlist
                    playerManager.run {
                        // The playlist is swapped only when it belongs to another podcast.
                        // Clicking a second episode of the already-loaded podcast keeps the
                        // current queue.
                        if (getPlayListPodcastId() != podcastId) {
                            clearPlaylist()
                            addToPlaylist(episodesList)
                        }
                    }
                }
                is GenericViewResult.Error -> {
                }
            }.exhaustive()
        }
    }

    /**
     * Adds the Playable metadata of each TvMediaMetadata entry in adapter order and skips
     * everything else. For example, an adapter of [song item, show-more item, radio item] yields
     * [song, radio]. A row that is not a ListRow yields an empty list.
     */
    private fun getPlaylistFromAdapter(row: Row?): ArrayList<Playable> {
        val playlist = arrayListOf<Playable>()

        if (row is ListRow) {
            val adapter = row.adapter
            for (i in 0 until adapter.size()) {
                (adapter[i] as? TvMediaMetadata)?.tvCollection?.metadata
                    ?.let { metadata -> if (metadata is Playable) playlist.add(metadata) }
            }
        }

        return playlist
    }

    /**
     * Same filtering as getPlaylistFromAdapter, applied to a plain list; a null list gives an
     * empty playlist.
     */
    private fun getPlaylistFromArrayList(arr: ArrayList<Any>?): ArrayList<Playable> {
        val playlist = arrayListOf<Playable>()

        if (arr != null) {
            for (i in 0 until arr.size) {
                (arr[i] as? TvMediaMetadata)?.tvCollection?.metadata?.let { metadata ->
                    if (metadata is Playable) playlist.add(metadata)
                }
            }
        }

        return playlist
    }

    /**
     * Records the parent podcast of an episode as recent. The local repository is tried first,
     * then remote details. A failed request or a missing podcastId records nothing.
     */
    private fun addPodcastToRecentsBasedOnEp(playable: Playable) {
        if (playable is PodcastEpisode) {
            val podcastsRepository =
                InjectionManager.getInstance(activity.application).podcastsRepository
            val mainRepository = InjectionManager.getInstance(activity.application).mainRepository

            CoroutineScope(Job()).launch {
                var podcast: Podcast? = null

                playable.podcastId?.let { podcastId ->
                    podcast = podcastsRepository.getPodcastById(podcastId) ?: run {
                        val resultPodcast = mainRepository.requestPodcastDetails(podcastId)
                        if (resultPodcast is GenericViewResult.Ok) {
                            resultPodcast.value
                        } else null
                    }
                }

                podcast?.let {
                    UserSelectedEntityManager.instance?.addRecent(it)
                }
            }
        }
    }

    /**
     * Shared entry point for Leanback clicks and direct callers. The defaults rebuild the playlist
     * from the row, open the player and start the item.
     */
    fun handleClick(
        item: Any,
        relatedItems: ArrayList<Any>? = null,
        row: Row? = null,
        redirectToTvPlayerActivity: Boolean = true,
        startPlayable: Boolean = true
    ) {
        val context = activity.applicationContext
        if (item is TvBaseNavItem) {
            if (item is TvCountryPreferenceItem) {
                val navController =
                    Navigation.findNavController(activity, R.id.fragment_container)
                navController.navigate(R.id.action_media_browser_fragment_to_tvCountrySelectionFragment)
            } else if (item is TvShowMoreItem || item is TvMenuItem) {
                // The enclosing check guarantees the item is one of these two types, so the cast
                // in the fallback cannot fail.
                val tvCollection = (item as? TvShowMoreItem)?.tvCollection
                    ?: (item as TvMenuItem).tvCollection

                val bundle = Bundle().apply {
                    // The catalog activity receives the collection under this extra key.
                    putParcelable("EXTRA_NAV_INFO", tvCollection)
                }
                Intent(context, TvCatalogActivity::class.java).run {
                    putExtras(bundle)
                    activity.startActivity(this)
                }
            } else if (item is TvMediaMetadata) {
                val playable = item.tvCollection?.metadata as? Playable
                playable?.let { playableItem ->
                    val playerManager = PlayerManager.getInstance()
                    val currentPlaying = PlayerManager.getInstance()?.currentPlayable?.value
                    val currentState = playerManager?.currentState?.state

                    // Start when the selected item differs from the current one or the player isn't playing
                    if (startPlayable && currentPlaying != playableItem
                        || currentState != null && currentState != PlaybackStateCompat.STATE_PLAYING
                        && (startPlayable || currentState != PlaybackStateCompat.STATE_PAUSED)
                    ) {
                        // Episodes are stored and their podcast's episodes loaded asynchronously.
                        // Songs rebuild the playlist immediately. Radios hand off to
                        // onRadioSelected's coroutine.
                        when (playableItem) {
                            is PodcastEpisode -> {
                                addPodcastEpisode(playableItem)
                                updatePodcastEpisodesPlaylist(playableItem)
                            }
                            is Song -> {
                                playerManager?.clearPlaylist()
                                if (relatedItems != null) {
                                    playerManager?.addToPlaylist(getPlaylistFromArrayList(relatedItems))
                                } else {
                                    playerManager?.addToPlaylist(getPlaylistFromAdapter(row))
                                }
                            }
                            is Radio -> {
                                onRadioSelected(playableItem.id, relatedItems, row)
                            }
                        }

                        // Update playing item
                        playerManager?.currentPlayable?.postValue(playableItem)
                    }

                    if (redirectToTvPlayerActivity) Intent(
                        context,
                        TvPlayerActivity::class.java
                    ).run {
                        activity.startActivity(this)
                    }

                    // Add to recents
                    (item.tvCollection!!.metadata as? UserSelectedEntity)?.let {
                        UserSelectedEntityManager.instance?.addRecent(it)
                        return
                    }

                    // Reached only for playables that are not user-selected entities; only podcast
                    // episodes lead to a recorded recent.
                    addPodcastToRecentsBasedOnEp(playableItem)
                }
            }
        }
    }
}

/** Makes a `when` used as a statement exhaustive: every branch of a sealed result must be handled. */
private fun <T> T.exhaustive(): T = this
