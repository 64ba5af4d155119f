/*
 * Loads favourite songs from the session database by joining tops rows with user_selected_entities
 * rows of type 2 and subtype 0, in n_ord order. Each row becomes a Song flagged true. The list
 * goes through r1, keyed on nOrd, and is returned as SimpleApiResult.Ok, or as
 * SimpleApiResult.Exception when there is no database.
 */
package app.repository

import com.garlano.mytunerlib.data.repository.LocalRepository
import androidx.appcompat.app.v_2
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Song
import am.r1
import x7.b

suspend fun LocalRepository.getFavoriteSongs(): SimpleApiResult<List<Song>> {
    val session = MyTunerApp.instance().session
    val database = (session?.database as v_2?)
    return if (database != null) {
        val cursor = database.rawQuery(
            "SELECT t.*, ue.n_ord, ue.timestamp FROM tops t INNER JOIN user_selected_entities ue ON ue.id = t.id WHERE ue.type = 2 AND ue.subtype = 0 ORDER BY ue.n_ord ASC",
            null
        )
        val result: MutableList<Song> = mutableListOf()
        while (cursor.moveToNext()) {
            // Columns 0 to 7 are read by position from t.*, so any change to the tops table's
            // column layout shifts these indexes.
            val entry = Song(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(6),
                true,
                cursor.getString(2),
                null,
                cursor.getString(5),
                cursor.getString(4),
                cursor.getString(3),
                cursor.getString(7)
            )
            // Columns 8 and 9 are the appended n_ord and timestamp. If reading them throws, the
            // song is still added without those values.
            try {
                entry.nOrd = cursor.getInt(8)
                entry.timestamp = cursor.getLong(9)
            } catch (ex: Throwable) {
            }

            result += entry
        }
        cursor.close()
        val sorted = result.r1 { entry1, entry2 -> b(entry1.nOrd, entry2.nOrd) }
        SimpleApiResult.Ok(sorted)
    } else SimpleApiResult.Exception(Exception("Database shouldn't be null"))
}
