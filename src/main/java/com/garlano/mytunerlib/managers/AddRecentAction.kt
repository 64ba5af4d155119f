/*
 * Records a user-selected entity as a recent item. It first caches the entity's podcast or song in
 * local storage, then evicts the oldest in-memory recent when 50 or more exist. It then persists
 * the entry, updates the shared manager.mRecents list and broadcasts a recents-changed intent.
 * Entity types other than podcast or music skip the caching step.
 */
package com.garlano.mytunerlib.managers

import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.utility.Utils

import java.util.Collections

import kotlinx.coroutines.runBlocking
import com.garlano.mytunerlib.data.repository.LocalRepository.Constants.USER_SELECTED_ENTITIES_TYPE_MUSIC
import com.garlano.mytunerlib.data.repository.LocalRepository.Constants.USER_SELECTED_ENTITIES_TYPE_PODCAST

internal class AddRecentAction(private val manager: UserSelectedEntityManager, private val recent: UserSelectedEntity) {

    suspend operator fun invoke() {
        var podcast: Podcast? = null
        when (recent.type) {
            USER_SELECTED_ENTITIES_TYPE_PODCAST -> {
                podcast = if (recent is Podcast) {
                    recent
                } else {
                    this.manager.podcastRepo.getPodcastById(recent.id)
                }
            }

            USER_SELECTED_ENTITIES_TYPE_MUSIC -> {
                val song = this.manager.mainRepo.requestSongById(recent.id)
                if (song != null) {
                    this.manager.localRepo.addSong(song)
                }
            }
        }

        if (podcast != null) {
            this.manager.podcastRepo.addLocalPodcast(podcast)
        }

        // Drop the oldest entry once the recents list is full
        if (manager.mRecents.size >= 50) {
            runBlocking {
                // A null timestamp counts as 0, so an entry that was never stamped is evicted
                // before any stamped one.
                manager.removeRecent(manager.mRecents.minBy { it.timestamp ?: 0L })
            }
        }

        this.manager.localRepo.addRecent(recent)
        runBlocking {
            val syncList = Collections.synchronizedList(manager.mRecents)
            synchronized(manager.mRecents) {
                // An entry matches only when both id and title are equal. A match gets its
                // timestamp refreshed instead of adding a second copy, so repeating an item makes
                // it newest without growing the list.
                val index = syncList.indexOfFirst { it.id == recent.id && it.title == recent.title }
                if (index == -1) {
                    recent.timestamp = Utils.getCurrentTimeInSeconds()
                    syncList.add(recent)
                } else {
                    syncList[index].timestamp = Utils.getCurrentTimeInSeconds()
                }
            }
        }

        val broadcast = manager.mBroadcastSenderManager.createRecentsChangedIntent()
        manager.mBroadcastSenderManager.sendBroadcast(broadcast)
    }
}
