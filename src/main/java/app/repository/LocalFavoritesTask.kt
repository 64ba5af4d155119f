/*
 * Turns a list of favorite entries into domain objects. Each referenced record is loaded from the
 * DAO that matches its type code, and the entry's order and timestamp are copied onto the result.
 * The output keeps the input order. Entries are left out when their type is unknown, their DAO is
 * missing or their record no longer exists. When the session or its user-selected-entities DAO is
 * unavailable, the whole call returns null instead of a list.
 */
package app.repository

import database.entities.UserSelectedEntitiesEntity
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import dbmodel.PlaylistRecord
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.repository.gdaoPodcastsDao
import com.garlano.mytunerlib.data.repository.gdaoRadioDao
import com.garlano.mytunerlib.data.repository.gdaoTopsDao

class LocalFavoritesTask(private val favorites: List<UserSelectedEntitiesEntity>) {
    suspend operator fun invoke(): List<UserSelectedEntity>? {
        val session = MyTunerApp.getInstance().daoSession
        val userSelectedEntitiesDao = session?.userSelectedEntitiesDao
        val radioDao = session?.gdaoRadioDao
        val podcastsDao = session?.gdaoPodcastsDao
        val playlistDao = session?.playlistDao
        val songDao = session?.gdaoTopsDao

        val items: MutableList<UserSelectedEntity> = ArrayList()

        // The user-selected-entities DAO only gates the loop here; the actual lookups go through
        // the per-type DAOs above.
        if (userSelectedEntitiesDao != null) {
            for (favorite in favorites) {
                // Favorite type codes: 0 radio, 1 podcast, 2 song, 5 playlist
                when (favorite.type) {
                    0 -> {
                        // load gives null for an id with no row, so a favorite that points at a
                        // deleted radio is skipped. The same rule holds for the other types.
                        radioDao?.load(favorite.id)?.let {
                            val radio = Radio(it)
                            radio.nOrd = favorite.nOrd
                            radio.timestamp = favorite.timestamp
                            items.add(radio)
                        }
                    }
                    1 -> {
                        podcastsDao?.load(favorite.id)?.let {
                            val podcast = Podcast(it)
                            podcast.nOrd = favorite.nOrd
                            podcast.timestamp = favorite.timestamp
                            items.add(podcast)
                        }
                    }
                    2 -> {
                        songDao?.load(favorite.id)?.let {
                            val song = Song(it)
                            song.nOrd = favorite.nOrd
                            song.timestamp = favorite.timestamp
                            items.add(song)
                        }
                    }
                    5 -> {
                        (playlistDao?.load(favorite.id) as PlaylistRecord?)?.let {
                            val playlist = MyBurstPlaylist()
                            playlist.id = it.id
                            playlist.nOrd = favorite.nOrd
                            playlist.timestamp = favorite.timestamp
                            items.add(playlist)
                        }
                    }
                }
            }
            // An empty input list returns an empty list here, not null.
            return items
        }
        return null
    }
}
