package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosGenresDao
import cq.g_2
import database.entities.RadioGenreEntry

/**
 * The count stays 0 when there is no session, because it is only assigned inside this block.
 */
suspend fun GeneralRepository.getGenreRadioCountForCountry(countryId: Long, genreId: Long): Long {
    var count = 0L
    MyTunerApp.instance().session?.let { session ->
        g_2(session.radioDao)
            .apply {
                g = true
                k(
                    a(
                        GDAORadioDao.Properties.Country.a(countryId),
                        GDAORadioDao.Properties.Hidden.a(false)
                    )
                )
                f(RadioGenreEntry::class.java, GDAORadiosGenresDao.Properties.Radio)
                    .a(GDAORadiosGenresDao.Properties.Genre.a(genreId))
                count = e()
            }
    }

    return count
}
