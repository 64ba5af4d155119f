/*
 * Builds the list of recently used radios, podcasts and songs from the user-selected-entities
 * table. Each entry with subtype 1 is resolved through the DAO for its type, given the entry's
 * timestamp and nOrd, collected, and finally sorted by sortOrder; a missing entities DAO yields a
 * "DB error" exception result instead.
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAOUserSelectedEntitiesDao
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.repository.gdaoPodcastsDao
import com.garlano.mytunerlib.data.repository.gdaoRadioDao
import com.garlano.mytunerlib.data.repository.gdaoTopsDao
import com.garlano.mytunerlib.data.repository.gdaoUserSelectedEntitiesDao

class RecentsLoader {
    suspend fun getAllRecents(): SimpleApiResult<List<UserSelectedEntity>> {
        val session = MyTunerApp.getInstance().session
        val radioDao = session?.gdaoRadioDao
        val userSelectedEntitiesDao = session?.gdaoUserSelectedEntitiesDao
        val podcastsDao = session?.gdaoPodcastsDao
        val topsDao = session?.gdaoTopsDao

        return if (userSelectedEntitiesDao != null) {
            val recents = ArrayList<UserSelectedEntity>()
            val userSelectedEntityQB = userSelectedEntitiesDao.queryBuilder()
            // Only entries whose Subtype equals 1 are read; rows with other subtypes in the same
            // table are ignored here.
            userSelectedEntityQB.where(GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(1))
            val gdaoUserSelectedEntities = userSelectedEntityQB.list()

            // An entry is skipped without error when its type is not 0, 1 or 2, when the DAO for
            // that type is null, or when load finds no row for its id.
            for (entry in gdaoUserSelectedEntities) {

                // entity type: 0 = radio, 1 = podcast, 2 = song
                when (entry.type) {
                    0 -> {
                        val gRadio = radioDao?.load(entry.id)
                        if (gRadio != null) {
                            val radio = Radio(gRadio)
                            // The timestamp and nOrd come from the selection entry, not from the
                            // loaded radio row; the podcast and song branches do the same.
                            radio.timestamp = entry.timestamp
                            radio.nOrd = entry.nOrd
                            recents.add(radio)
                        }
                    }

                    1 -> {
                        val gPodcast = podcastsDao?.load(entry.id)
                        if (gPodcast != null) {
                            val podcast = Podcast(gPodcast)
                            podcast.timestamp = entry.timestamp
                            podcast.nOrd = entry.nOrd
                            recents.add(podcast)
                        }
                    }

                    2 -> {
                        val gTop = topsDao?.load(entry.id)
                        if (gTop != null) {
                            val song = Song(gTop)
                            song.timestamp = entry.timestamp
                            song.nOrd = entry.nOrd
                            recents.add(song)
                        }
                    }
                }

            }
            // sortedWith is stable, so entries with equal sortOrder keep the order in which the
            // query returned them.
            SimpleApiResult.Ok(recents.sortedWith(RecentsComparator()))
        } else {
            SimpleApiResult.Exception(java.lang.Exception("DB error"))
        }
    }

    private class RecentsComparator : Comparator<UserSelectedEntity> {
        override fun compare(o1: UserSelectedEntity, o2: UserSelectedEntity): Int {
            return compareValues(o1.sortOrder, o2.sortOrder)
        }
    }
}
