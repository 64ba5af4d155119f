/*
 * Counts the distinct visible radios linked to any city of one state, using a raw SQL query across
 * the radio, radios_cities and city tables. A missing database throws an Error.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import java.util.Locale

class GetStateRadioCount(
    private val stateId: Long,
) {
    suspend operator fun invoke(): Long {
        val database = MyTunerApp.instance.session?.database
            ?: throw Error("Something went wrong! The database should not be null at this point!")
        // raw count query over the distinct radios of all cities in the state
        val cursor =
            database.rawQuery(
                "SELECT COUNT(DISTINCT radio.id) FROM radio INNER JOIN radios_cities ON radios_cities.radio = radio.id INNER JOIN city ON city.id = radios_cities.city WHERE city.state = %d AND hidden = 0".format(
                    Locale.US,
                    stateId
                ), null
            )
        // The cursor is closed after reading. With no row the count is 0, and DISTINCT counts a
        // radio listed in several cities of the state only once.
        return cursor.use {
            if (it.moveToNext()) it.getLong(0) else 0L
        }
    }
}
