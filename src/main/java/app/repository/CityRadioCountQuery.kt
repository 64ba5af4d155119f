/*
 * Counts the distinct non-hidden radios linked to one city through radios_cities, returning 0 when
 * the session or radio DAO is null.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosCitiesDao
import database.entities.RadiosCities

suspend fun GeneralRepository.getCityRadioCount(cityId: Long): Long {
    return MyTunerApp.getInstance().session?.radioDao?.queryBuilder()?.apply {
            // distinct() keeps a radio that is linked to the city twice from being counted twice.
            distinct()
            where(GDAORadioDao.Properties.Hidden.eq(false))
            join(
                RadiosCities::class.java,
                GDAORadiosCitiesDao.Properties.Radio,
            ).where(GDAORadiosCitiesDao.Properties.City.eq(cityId))
        }?.count() ?: 0L
}
