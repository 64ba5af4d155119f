/*
 * Rebuilds the locally stored favorites list from the database and returns it sorted. invoke reads
 * the selection rows whose subtype is 0 and loads each referenced record from the DAO for its
 * type. It wraps that record in the matching object, copies the row's nOrd onto it and collects
 * it. The result is sorted by sortOrder. A missing selection DAO gives an error result, while a
 * missing per-type DAO or record only drops that entry.
 */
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

class GetAllFavoritesCoroutine {
    suspend operator fun invoke(): SimpleApiResult<List<UserSelectedEntity>> {
        val userSelectedEntitiesDao = MyTunerApp.instance.session?.gdaoUserSelectedEntitiesDao
        val radioDao = MyTunerApp.instance.session?.gdaoRadioDao
        val podcastsDao = MyTunerApp.instance.session?.gdaoPodcastsDao
        val topsDao = MyTunerApp.instance.session?.gdaoTopsDao
        val playlistDao = MyTunerApp.instance.session?.playlistDao

        // Only this DAO being null is an error; the per-type DAOs are null-checked row by row
        // below.
        if (userSelectedEntitiesDao == null)
            return SimpleApiResult.Exception(Exception("DB error"))

        val newFavs: MutableList<UserSelectedEntity> = ArrayList()
        val queryBuilder = userSelectedEntitiesDao.queryBuilder()
        // Only rows with subtype 0 are read; rows with any other subtype are ignored.
        queryBuilder.where(GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(0))

        for (item in queryBuilder.list()) {
            // Type codes other than 0, 1, 2 and 5 match no branch, so those rows are skipped
            // silently.
            when (item.type) {
                // radio
                0 -> {
                    val radioRow = radioDao?.load(item.id)
                    if (radioRow != null) {
                        val radio = Radio(radioRow)
                        radio.nOrd = item.nOrd
                        newFavs.add(radio)
                    }
                }
                // podcast
                1 -> {
                    val podcastRow = podcastsDao?.load(item.id)
                    if (podcastRow != null) {
                        val podcast = Podcast(podcastRow)
                        podcast.nOrd = item.nOrd
                        newFavs.add(podcast)
                    }
                }
                // song
                2 -> {
                    val songRow = topsDao?.load(item.id)
                    if (songRow != null) {
                        val song = Song(songRow)
                        song.nOrd = item.nOrd
                        newFavs.add(song)
                    }
                }
                // playlist
                5 -> {
                    // The stored playlist record serves only as an existence check and a source
                    // for its id. The returned entity comes from BurstProvider, looked up with the
                    // id converted to Int, and is dropped if that lookup gives null.
                    val playlistRow = playlistDao?.load(item.id) as PlaylistRecord?
                    if (playlistRow != null) {
                        val playlist = BurstProvider.instance?.getPlaylistInfoById(playlistRow.id.toInt())
                        if (playlist != null) {
                            playlist.nOrd = item.nOrd
                            newFavs.add(playlist)
                        }
                    }
                }
            }
        }

        // sortedWith is stable, so entities with equal sortOrder keep the order in which the query
        // returned them.
        return SimpleApiResult.Ok(newFavs.sortedWith(UserSelectedEntityComparator()))
    }

    /**
     * Orders entities by ascending sortOrder using its natural ordering.
     */
    private class UserSelectedEntityComparator : Comparator<UserSelectedEntity> {
        override fun compare(objectA: UserSelectedEntity, objectB: UserSelectedEntity): Int =
            compareValues(objectA.sortOrder, objectB.sortOrder)
    }
}
