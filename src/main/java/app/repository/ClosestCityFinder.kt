/*
 * Finds the stored city nearest to a coordinate by letting the database sort the city table by an
 * approximate squared distance and take the first row, optionally only within one country. The
 * chosen City2 entity is copied into a City, or null is returned when no row matches.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAOCityDao
import com.garlano.mytunerlib.data.objects.City
import database.entities.City2
import java.util.Locale
import kotlin.math.cos
import kotlin.math.pow

class ClosestCityFinder(
    private val latitude: Double,
    private val longitude: Double,
    private val countryId: Long?
) {
    suspend fun find(): City? {
        val session = MyTunerApp.getInstance().session
        val citiesDao = session?.cityDao
            ?: throw Exception("Session shouldn't be null")

        // At latitude 60° the cosine is 0.5, so this factor is 0.25 and a degree of longitude
        // weighs a quarter as much as a degree of latitude.
        val cosLatitudeSquare = cos(Math.toRadians(latitude)).pow(2.0)
        // Orders by approximate squared distance, with the longitude term scaled by cos²(latitude)
        val temp = "(ABS(%1\$f-T.latitude) * ABS(%1\$f-T.latitude)) + (ABS(%2\$f-T.longitude) * ABS(%2\$f-T.longitude)) * %3\$f ASC"
        val qb = citiesDao.queryBuilder()
        // Locale.US keeps a dot as the decimal separator, so the formatted numbers stay valid SQL
        // whatever the device locale is.
        val sortCityQuery =
            java.lang.String.format(
                Locale.US,
                temp,
                latitude,
                longitude,
                cosLatitudeSquare
            )
        if (countryId != null) {
            qb.where(GDAOCityDao.Properties.CountryId.eq(countryId))
        }
        qb.orderRaw(sortCityQuery)
        qb.limit(1)
        val query = qb.build()
        val entity = query.unique() as City2? ?: return null
        return City(
            entity.id,
            entity.name,
            entity.latitude,
            entity.longitude,
            entity.stateId,
            entity.countryId
        )
    }
}
