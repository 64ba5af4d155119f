/*
 * Loads the visible radios linked through cities to one state, ordered by radio.ord, and returns
 * an empty list if the query fails.
 */
package app.repository

import android.database.Cursor
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import java.util.Locale

suspend fun RadiosRepository.RadiosForStateCoroutine(stateId: Long, limit: Int): List<Radio> {
    // A missing database throws here, outside the try, so it is not turned into an empty list.
    val database = MyTunerApp.instance.session?.database ?: throw Error("Something went wrong! The database should not be null at this point!")
    try {
        val radios = ArrayList<Radio>()
        var query = String.format(Locale.US,
            "SELECT DISTINCT radio.* FROM radio "
                    + "INNER JOIN radios_cities ON radios_cities.radio = radio.id "
                    + "INNER JOIN city ON city.id = radios_cities.city "
                    + "WHERE city.state = %d AND hidden = 0 "
                    + "ORDER BY radio.ord ASC ", stateId)
        // A limit of -1 means no limit; a limit of 5 appends "LIMIT 5" after the trailing space of
        // the ORDER BY clause.
        if (limit != -1) query += String.format(Locale.US, "LIMIT %d", limit)
        val cursor: Cursor = database.rawQuery(query, null)
        cursor.use { while (cursor.moveToNext()) radios.add(Radio(cursor)) }
        return radios
    } catch (t: Throwable) {
        return emptyList()
    }
}
