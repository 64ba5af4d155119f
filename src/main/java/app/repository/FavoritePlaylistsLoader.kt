/*
 * Loads the user's favorite playlists from the session database as an Ok result, or returns an
 * Exception result when there is no database. It joins playlist rows with user_selected_entities
 * rows of type 5 and subtype 0. It looks up each id through BurstProvider and copies n_ord and
 * timestamp onto the object it gets back.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import app.norvinia.BurstProvider
import app.network.result.SimpleApiResult

class FavoritePlaylistsLoader {
    class PlaylistOrderComparator : Comparator<MyBurstPlaylist> {
        override fun compare(lhs: MyBurstPlaylist, rhs: MyBurstPlaylist): Int {
            return compareValues(lhs.nOrd, rhs.nOrd)
        }
    }

    suspend operator fun invoke(): SimpleApiResult<List<MyBurstPlaylist>> {
        val db = MyTunerApp.instance.session?.database
            ?: return SimpleApiResult.Exception(Exception("Database shouldn't be null"))
        val cursor = db.rawQuery("SELECT p.*, ue.n_ord, ue.timestamp FROM playlist p INNER JOIN user_selected_entities ue ON ue.id = p.id WHERE ue.type = 5 AND ue.subtype = 0 ORDER BY ue.n_ord ASC", null)

        val playlists = mutableListOf<MyBurstPlaylist>()

        cursor.use { while (cursor.moveToNext()) {
            // Reading n_ord at index 4 and timestamp at index 5 requires p.* to expand to exactly
            // four playlist columns, with the id first.
            val entityId = cursor.getInt(0)
            val nOrd = cursor.getInt(4)
            val timestamp = cursor.getLong(5)

            if (entityId != -1) {
                // A row is dropped when BurstProvider.instance is null or it returns no info for
                // that id.
                BurstProvider.instance
                    ?.getPlaylistInfoById(entityId)
                    ?.let { entity ->
                        entity.nOrd = nOrd
                        entity.timestamp = timestamp
                        playlists.add(entity)
                    }
            }
        } }

        // The query already orders rows by n_ord, so this stable sort keeps that order.
        return SimpleApiResult.Ok(playlists.sortedWith(PlaylistOrderComparator()))
    }
}
