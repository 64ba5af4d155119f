/*
 * Serves radio stations and their stream and location data, mostly from the app's local database
 * session and partly from the remote API. Each method runs inside withContext on a set dispatcher
 * and reads the shared session from the application instance at call time. What happens without
 * that session differs by method: it may throw, give null, give an empty value or give an
 * Exception result. Nearness to a point is ranked by squared latitude difference plus squared
 * longitude difference scaled by the squared cosine of the latitude. That ranking picks both
 * nearby stations and a station's subtitle. The state-based top list falls back to the
 * whole-country list when no matching nearest city is found.
 */
package app.repository

import android.content.Context
import android.database.Cursor
import app.concurrency.DispatchersHolder
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.api.ApiServices
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAOStreamDao
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.utility.Utils
import kotlinx.coroutines.Dispatchers
import database.entities.RadioEntry
import database.entities.RadioStreamEntity
import app.coroutines.LocationManager
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.math.cos
import kotlin.math.pow

class RadiosRepository(
    val context: Context,
    val remoteApi: ApiServices.RemoteApi,
    val metadataApi: ApiServices.MetadataApi,
    val preferencesHelper: PreferencesHelper,
    val localRepo: LocalDataAccess,
    val mLocationManager: LocationManager
) {

    /**
     * Returns up to count non-hidden radios whose city lies inside the box around (lat, lon),
     * nearest first, with ties broken by r.ord. The join gives one row per matching city, so a
     * radio can appear more than once.
     */
    suspend fun getClosestRadios(lat: Double, lon: Double, count: Int): ArrayList<Radio> {
        return withContext(DispatchersHolder.dispatcher) {
            // Search box of 20 degrees around the point: latitude is clamped, longitude wraps around
            val latMin: Double = if (lat - 20 < -90.0) -90.0 else lat - 20
            val latMax: Double = if (lat + 20 > 90.0) 90.0 else lat + 20

            var longMin = lon - 20
            var longMax = lon + 20
            // With lon = 170, longMax becomes 190 - 360 = -170 while longMin stays 150, so longMin
            // > longMax marks a box that crosses the 180 degree line.
            if (longMax > 180.0) {
                longMax -= 360.0
            }
            if (longMin < -180.0) {
                longMin += 360.0
            }

            // Weight of the longitude distance: squared cosine of the latitude, between 0 and 1
            val longBias = cos(Math.toRadians(lat)).pow(2.0)

            // A missing session or database throws, and the exception reaches the caller of this
            // suspend function.
            val db = MyTunerApp.instance().session?.database
                    ?: throw Exception("Database is null. Really shouldn't")

            // The CASE uses a plain range test when ?3 < ?4 and an OR test for a wrapped box. The
            // last column adds the city name plus ' - frequency' when a frequency is set.
            val rowCursor = db.rawQuery(
                "SELECT r.*, c.name || CASE WHEN rc.frequency!='' THEN ' - ' || rc.frequency ELSE '' END\n" +
                        "FROM radio r\n" +
                        "INNER JOIN radios_cities rc ON rc.radio=r.id\n" +
                        "INNER JOIN city c ON rc.city=c.id\n" +
                        "WHERE NOT r.hidden\n" +
                        "    AND c.latitude>?1\n" +
                        "    AND c.latitude<?2\n" +
                        "    AND (CASE WHEN CAST(?3 AS REAL)<CAST(?4 AS REAL) THEN c.longitude>?3 AND c.longitude<?4\n" +
                        "        ELSE c.longitude>?3 OR c.longitude<?4 END)\n" +
                        "ORDER BY (ABS(?5-c.latitude) * ABS(?5-c.latitude)) + (ABS(?6-c.longitude) * ABS(?6-c.longitude)) * ?7 ASC, r.ord ASC\n" +
                        "LIMIT ?8",
                arrayOf(
                    latMin.toString(),
                    latMax.toString(),
                    longMin.toString(),
                    longMax.toString(),
                    lat.toString(),
                    lon.toString(),
                    longBias.toString(),
                    count.toString()
                )
            )

            val radios = ArrayList<Radio>()
            while (rowCursor.moveToNext()) {
                // A row that fails to build a Radio is skipped, so the list can hold fewer than
                // count entries.
                runCatching { radios += Radio(rowCursor) }
            }

            rowCursor.close()
            return@withContext radios
        }
    }

    /**
     * The server's interests with the station ids of each, for the device's locale. A failed
     * request, an error body or an error code gives an Exception result.
     */
    suspend fun requestInterests(): SimpleApiResult<APIResponse.InterestList> = withContext(Dispatchers.IO) {
        val locale = Utils.getLocale(context)
        try {
            // Sends a fixed app codename with the locale's country code and full locale string,
            // such as "PT" and "pt_PT".
            val response = remoteApi.getInterestsStations("mytuner_android_free", locale.country, locale.toString()).await()
            val result = if (response.isSuccessful) response.body() else null
            if (result != null && result.mErrorCode == 0) SimpleApiResult.Ok(result)
            else SimpleApiResult.Exception(Exception(context.getString(com.garlano.itunerpro.R.string.TRANS_NETWORK_ERROR)))
        } catch (ex: Throwable) {
            SimpleApiResult.Exception(ex)
        }
    }

    /**
     * Loads a radio by primary key, casting the stored entity to RadioEntry. Returns null when
     * there is no session, no DAO or no row with that id.
     */
    suspend fun getRadioById(id: Long): Radio? {
        return withContext(DispatchersHolder.dispatcher) {
            MyTunerApp.instance().session?.radioDao?.load(id)?.let {
                return@withContext Radio(it as RadioEntry)
            }
            return@withContext null
        }
    }

    suspend fun getRadioStreams(radioId: Long): SimpleApiResult<List<RadioStreamEntity>> {
        return withContext(DispatchersHolder.dispatcher) {
            // No open session gives an empty Ok list, not an error, while a failing query becomes
            // an Exception result.
            return@withContext when (val dao = MyTunerApp.instance().session?.streamDao) {
                null -> SimpleApiResult.Ok(listOf<RadioStreamEntity>())
                else -> runCatching {
                    dao.queryBuilder()
                            .apply { distinct() }
                            .where(GDAOStreamDao.Properties.Radio.eq(radioId))
                            .orderAsc(GDAOStreamDao.Properties.Rank)
                            .list()
                }.fold({ streams ->
                    SimpleApiResult.Ok(streams as List<RadioStreamEntity>)
                }, {
                    SimpleApiResult.Exception(it)
                })
            }
        }
    }

    suspend fun getRadioSubtitle(radioId: Long): String {
        return withContext(DispatchersHolder.dispatcher) {
            // When the location is unknown, both coordinates fall back to 0.0, which gives a bias
            // of cos(0)^2 = 1.
            val clat: Double = mLocationManager.getLatitude() ?: 0.0
            val clon: Double = mLocationManager.getLongitude() ?: 0.0

            val longBias = cos(Math.toRadians(clat)).pow(2.0)

            val db = MyTunerApp.instance().session?.database
            // Picks the radio's city nearest the current location using the same biased distance
            // as getClosestRadios. A city with id 0 adds no name, so a row can give "Porto - 98.5"
            // or just " - 98.5".
            val cursor = db?.rawQuery(
                "SELECT CASE WHEN c.id != 0 THEN c.name ELSE '' END || CASE WHEN rc.frequency != '' THEN ' - ' || rc.frequency ELSE '' END\n" +
                        "FROM radios_cities rc INNER JOIN city c ON c.id = rc.city\n" +
                        "WHERE rc.radio = ?1 \n" +
                        "ORDER BY (ABS(?2-c.latitude) * ABS(?2-c.latitude)) + (ABS(?3-c.longitude) * ABS(?3-c.longitude)) * ?4 ASC\n" +
                        "LIMIT 1",
                arrayOf(
                    radioId.toString(),
                    clat.toString(),
                    clon.toString(),
                    longBias.toString()
                )
            )

            // No database, or a radio with no city row, gives an empty subtitle.
            if (cursor == null || !cursor.moveToFirst()) {
                cursor?.close()
                return@withContext ""
            }

            val subtitle = cursor.getString(0)
            cursor.close()
            return@withContext subtitle
        }
    }

    /**
     * Merges the country's non-hidden radios, all non-hidden universal radios and non-hidden
     * radios in the country's cities with UNION, so identical rows appear once, ordered by ord.
     * Throws Error when no database is open, and query or row failures become a generic Exception
     * result.
     */
    suspend fun getRadiosForCountry(id: Long, limit: Int): SimpleApiResult<ArrayList<Radio>> {
        return withContext(DispatchersHolder.dispatcher) {

            val db = MyTunerApp.instance().session?.database
                    ?: throw Error("Something went wrong! The database should not be null at this point!")

            val radios = arrayListOf<Radio>()

            // Formatting with Locale.US keeps the %d ids in ASCII digits whatever the device
            // locale is.
            val QUERY = String.format(
                    Locale.US,
                    "SELECT radio.* FROM radio WHERE radio.country = %d AND radio.hidden = 0 UNION " +
                            "SELECT radio.* FROM radio WHERE radio.universal_radio = 1 AND radio.hidden = 0 UNION " +
                            "SELECT radio.* FROM city INNER JOIN radios_cities ON city.id = radios_cities.city " +
                            "INNER JOIN radio ON radios_cities.radio = radio.id AND city.country = %d " +
                            "AND radio.hidden = 0 ORDER BY radio.ord ASC ",
                    id,
                    id
            ).run {
                // A limit of -1 means no limit. Otherwise, because the query already ends in a
                // space, limit 20 gives "... ord ASC LIMIT 20".
                if (limit != -1) {
                    buildString {
                        append(this@run)
                        append(String.format(Locale.US, "LIMIT %d", limit))
                    }
                } else {
                    this
                }
            }

            try {
                val cursor: Cursor = db.rawQuery(QUERY, null)

                while (cursor.moveToNext()) {
                    val radio = Radio(
                        cursor
                        )
                    radios.add(radio)
                }
                cursor.close()
            } catch (e: Throwable) {
                return@withContext SimpleApiResult.Exception(Exception("failed to get radios"))
            }

            return@withContext SimpleApiResult.Ok(radios)
        }
    }

    /**
     * Works only for countries that use states. An unknown country, or one without states, gives
     * an Exception result.
     */
    suspend fun requestTopForNearestState(countryId: Long, lat: Double, lon: Double, limit: Int): SimpleApiResult<List<Radio>> {
        return withContext(DispatchersHolder.dispatcher) {
            val country = localRepo.getCountryById(countryId)
                    ?: return@withContext SimpleApiResult.Exception(Exception("Couldn't get Country DAO, is the session initialized?"))

            if (!country.useStates) return@withContext SimpleApiResult.Exception(Exception("City doesn't use states"))

            val closestCity = withContext(DispatchersHolder.dispatcher) { ClosestCityFinder(lat, lon, countryId).find() }

            // With no nearest city, or one in another country, the whole-country list is returned
            // with the same limit instead.
            if (closestCity == null || closestCity.countryId != country.countryId) {
                return@withContext getRadiosForCountry(country.countryId, limit)
            }

            val result = withContext(DispatchersHolder.dispatcher) {
                RadiosForStateCoroutine(closestCity.stateId, limit)
            }

            // The radios of the nearest city's state are wrapped in Ok.
            return@withContext SimpleApiResult.Ok(result)
        }
    }
}
