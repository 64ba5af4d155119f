/*
 * Lists the visible radios linked to one city, in ascending Ord order. It queries the radio table
 * joined with the radios-cities link table. Without a session or radio DAO the call throws rather
 * than returning an empty list.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosCitiesDao
import database.entities.RadiosCities as GDAORadiosCities

class GetRadiosForCity(
    private val cityId: Long,
    private val limit:Int,
) {
    suspend operator fun invoke() =
        MyTunerApp.instance.session?.radioDao?.let { radioDao ->
            val queryBuilder = radioDao.queryBuilder()
                .distinct()
                .where(GDAORadioDao.Properties.Hidden.eq(false))
                .orderAsc(GDAORadioDao.Properties.Ord)
            // only radios linked to the city
            queryBuilder.join(GDAORadiosCities::class.java,GDAORadiosCitiesDao.Properties.Radio)
                .where(GDAORadiosCitiesDao.Properties.City.eq(cityId))
            // Here -1 means no limit; for example, a limit of 10 returns at most the first 10
            // radios by Ord.
            if (limit != -1) {
                queryBuilder.limit(limit)
            }
            queryBuilder.list()
        } ?: throw Exception("RadioDao shouldn't be null")
}
