/*
 * Reads and writes local data through the app-wide database session: countries, key/value settings
 * and favorite flags. Every method first checks that the session exists and falls back to null,
 * false, a default value or no action when it does not.
 */
package app.repository

import android.content.Context
import app.coroutines.AppBroadcaster
import app.database.DatabaseManager
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAOCountryDao
import com.garlano.mytunerlib.data.local.database.entities.GDAOUserSelectedEntitiesDao
import com.garlano.mytunerlib.data.objects.Country
import database.entities.DaoCountry
import database.entities.SettingsEntry

class LocalDataAccess(
    val context: Context,
    val databaseManager: DatabaseManager,
    private val cache: AppBroadcaster
) {

  /**
   * The session is looked up again on every access, so a session that appears or changes later is
   * picked up without rebuilding this object.
   */
  private val session get() = MyTunerApp.getInstance().session

  /**
   * [GDAOCountryDao]
   */

  fun getCountryById(id: Long): Country? =
    session?.countryDao
        ?.load(id)
        ?.let { Country(it as DaoCountry) }

  fun getCountryByCode(code: String): Country? {
    val dao = session?.countryDao
    return dao?.queryBuilder()
        ?.where(GDAOCountryDao.Properties.Code.like(code))
        ?.build()
        ?.unique()
        ?.let { Country(it as DaoCountry) }
  }

  /**
   * [SettingsEntry]
   */

  /**
   * Get [SettingsEntry] long value, return default if not found or any issue happened.
   *
   * @param key Settings entry key value
   * @param def Default fallback value
   * @return [SettingsEntry] long value
   */
  fun getLongSetting(key: String, def: Long): Long {
    var result = def

    val session = this.session
    // A null session or a blank key skips the query and returns def.
    if (session != null && !key.isBlank()) {
      val dao = session.settingsDao
      val queryBuilder = dao.queryBuilder()
      // The first property of the settings table is compared with the key.
      queryBuilder.where(dao.properties[0].eq(key))
      val entry = queryBuilder.build().unique() as SettingsEntry?
      try {
        // A missing row makes the !! throw and a non-numeric value makes toLong throw. Both are
        // swallowed, so result stays def. For example, the stored value "abc" with def 5 returns
        // 5.
        result = entry!!.value.toLong()
      } catch (e: Throwable) {
      }
    }

    return result
  }

  /* Get current locale */
  fun getCurrentLocale(): String {
    var result = ""

    val session = this.session
    if (session != null && !"setting_key.current_locale".isBlank()) {
      val dao = session.settingsDao
      val queryBuilder = dao.queryBuilder()
      queryBuilder.where(dao.properties[0].eq("setting_key.current_locale"))
      val entry = queryBuilder.build().unique() as SettingsEntry?
      result = entry?.value ?: result
    }

    return result
  }

  /**
   * Return true if an entity is marked as favorite.
   */
  fun isFavorite(id: Long, type: Int): Boolean {
    val dao = session?.userSelectedEntitiesDao
    return dao?.queryBuilder()
        ?.let {
          // Matches only subtype 0 rows, which are the rows addFavorite and addFavoriteList write.
          // A row with the same id and type but another subtype does not count.
          it.where(it.and(GDAOUserSelectedEntitiesDao.Properties.Id.eq(id),
              GDAOUserSelectedEntitiesDao.Properties.Type.eq(type),
              GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(0)))
        }
        ?.build()
        ?.unique() != null
  }

  /**
   * [SettingsEntry]
   */
  fun setSetting(key: String, value: String) {
    val session = this.session
    if (session != null && !key.isBlank()) {
      val setting = SettingsEntry(key, value)
      // Writing an existing key replaces its value. A blank key or a null session writes nothing.
      session.settingsDao.insertOrReplace(setting)
    }
  }

  /**
   * [AppBroadcaster]
   */
  fun getCache() = cache
}
