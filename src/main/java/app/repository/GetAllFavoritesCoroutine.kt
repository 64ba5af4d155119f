package app.repository

import app.norvinia.BurstProvider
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
import dbmodel.PlaylistRecord

/**
 * Builds the favorites list from local rows with subtype 0. Each row is resolved to its full
 * object, and the list is ordered by sortOrder.
 */
class GetAllFavoritesCoroutine {
    suspend operator fun invoke(): SimpleApiResult<List<UserSelectedEntity>> {
        val userSelectedEntitiesDao = MyTunerApp.instance.session?.gdaoUserSelectedEntitiesDao
        val radioDao = MyTunerApp.instance.session?.gdaoRadioDao
        val podcastsDao = MyTunerApp.instance.session?.gdaoPodcastsDao
        val topsDao = MyTunerApp.instance.session?.gdaoTopsDao
        val playlistDao = MyTunerApp.instance.session?.playlistDao

        // Only this DAO is required. If another DAO is null, entries of that type are dropped.
        if (userSelectedEntitiesDao == null)
            return SimpleApiResult.Exception(Exception("DB error"))

        val newFavs: MutableList<UserSelectedEntity> = ArrayList()
        val queryBuilder = userSelectedEntitiesDao.queryBuilder()
        queryBuilder.where(GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(0))

        // A row is skipped silently when its target no longer loads or its type is not 0, 1, 2 or
        // 5.
        for (item in queryBuilder.list()) {
            when (item.type) {
                // radio
                0 -> {
                    val r = radioDao?.load(item.id)
                    if (r != null) {
                        val radio = Radio(r)
                        // Copies the stored position from the selection row onto the loaded
                        // entity.
                        radio.nOrd = item.nOrd
                        newFavs.add(radio)
                    }
                }
                // podcast
                1 -> {
                    val p = podcastsDao?.load(item.id)
                    if (p != null) {
                        val podcast = Podcast(p)
                        podcast.nOrd = item.nOrd
                        newFavs.add(podcast)
                    }
                }
                // song
                2 -> {
                    val s = topsDao?.load(item.id)
                    if (s != null) {
                        val song = Song(s)
                        song.nOrd = item.nOrd
                        newFavs.add(song)
                    }
                }
                // playlist
                5 -> {
                    val s = playlistDao?.load(item.id) as PlaylistRecord?
                    if (s != null) {
                        // Playlists come from BurstProvider, not from the database row, and the id
                        // is narrowed to Int first. A null provider or an unknown id drops the
                        // entry.
                        val playlist = BurstProvider.instance?.getPlaylistInfoById(s.id.toInt())
                        if (playlist != null) {
                            playlist.nOrd = item.nOrd
                            newFavs.add(playlist)
                        }
                    }
                }
            }
        }

        // sortedWith is stable, so entities with equal sortOrder keep the query order.
        return SimpleApiResult.Ok(newFavs.sortedWith(UserSelectedEntityComparator()))
    }

    private class UserSelectedEntityComparator : Comparator<UserSelectedEntity> {
        override fun compare(objectA: UserSelectedEntity, objectB: UserSelectedEntity): Int =
            compareValues(objectA.sortOrder, objectB.sortOrder)
    }
}
