/*
 * Reads the user's favourite radios from the session database by joining radio rows with
 * user_selected_entities rows of type 0 and subtype 0. It builds a Radio from each row and returns
 * the list passed through r1 in SimpleApiResult.Ok, or SimpleApiResult.Exception when there is no
 * database.
 */
package app.repository

import com.garlano.mytunerlib.data.repository.LocalRepository
import am.r1
import androidx.appcompat.app.v_2
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import app.network.result.SimpleApiResult
import x7.b

suspend fun LocalRepository.getFavoriteRadios(): SimpleApiResult<List<Radio>> {
    val session = MyTunerApp.instance().session
    val database = (session?.database as v_2?)
    return if (database != null) {
        val cursor = database.rawQuery(
            "SELECT r.*, ue.n_ord, ue.timestamp FROM radio r INNER JOIN user_selected_entities ue ON ue.id = r.id WHERE ue.type = 0 AND ue.subtype = 0 ORDER BY ue.n_ord ASC",
            null
        )
        val result: ArrayList<Radio> = arrayListOf()
        // The finally block closes the cursor even if a Radio constructor throws part way through.
        try {
            while (cursor.moveToNext()) {
                result += Radio(cursor)
            }
        } finally {
            cursor.close()
        }
        val sorted = result.r1 { entry1, entry2 ->
            b(entry1.sortOrder, entry2.sortOrder)
        }
        SimpleApiResult.Ok(sorted)
    } else SimpleApiResult.Exception(Exception("Database shouldn't be null"))
}
