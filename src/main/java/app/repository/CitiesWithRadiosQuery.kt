/*
 * Lists the distinct cities of one country that have at least one non-hidden radio, using a raw
 * SQL join of city, radios_cities and radio. A missing database yields an empty list, and so does
 * any failure while querying, which also drops rows already read.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.City
import java.util.Locale

    suspend fun GeneralRepository.getCitiesWithRadiosForCountry(countryId: Long): List<City> {
        val db = MyTunerApp.getInstance().session?.database ?: return emptyList()
        val result = mutableListOf<City>()
        // Locale.US keeps the %d output in plain ASCII digits whatever the device locale; the city
        // with id 0 is always excluded.
        val query = String.format(
            Locale.US,
            "SELECT DISTINCT city.* FROM city INNER JOIN radios_cities ON radios_cities.city = city.id" +
                " INNER JOIN radio ON radio.id = radios_cities.radio" +
                " WHERE city.country = %d AND radio.hidden = 0 AND city.id != 0",
            countryId,
        )
        return try {
            db.rawQuery(query, null).use { cursor ->
            while (cursor.moveToNext()) {
                // Columns are read by position, so this relies on city.* returning them in the
                // order the City constructor takes them.
                result.add(
                    City(
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getDouble(2),
                        cursor.getDouble(3),
                        cursor.getLong(4),
                        cursor.getLong(5),
                    ),
                )
            }
            }
            result
        } catch (e: Throwable) {
            emptyList()
        }
    }
