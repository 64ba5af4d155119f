/*
 * Counts the radios of one country that are not hidden and are linked to the given genre, by
 * joining the radio query with the radio-genre table; with no session the count stays 0.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosGenresDao
import database.entities.RadioGenreEntry

suspend fun GeneralRepository.getGenreRadioCountForCountry(countryId: Long, genreId: Long): Long {
    var count = 0L
    MyTunerApp.instance().session?.let { session ->
        session.radioDao.queryBuilder()
            .apply {
                // distinct keeps duplicate join rows from adding to the count.
                distinct()
                where(
                    and(
                        GDAORadioDao.Properties.Country.eq(countryId),
                        GDAORadioDao.Properties.Hidden.eq(false)
                    )
                )
                join(RadioGenreEntry::class.java, GDAORadiosGenresDao.Properties.Radio)
                    .where(GDAORadiosGenresDao.Properties.Genre.eq(genreId))
                count = count()
            }
    }

    return count
}
