/*
 * Builds the greenDAO master for schema version 20: the constructor wraps the platform
 * SQLiteDatabase and registers thirty DAO classes, each of which gets a DaoConfig stored in
 * daoConfigMap under its class. newSession then hands the same database and that map to
 * DaoSession, which looks up every one of those thirty classes, so registration has to be complete
 * before any session is made. OpenHelper is the matching open helper and reports the same version
 * number to the platform.
 */
package database.entities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import com.garlano.mytunerlib.data.local.database.entities.GDAOAppPlaybackEventsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOAppPodcastsEventsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOAppSearchEventsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOAppSongEventsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOAppUsageEventsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOCityDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOCounterDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOCountryDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOCustomRadiosDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOEventDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOGenreDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOLastOpenedUrlsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOOperationsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOPlaylistDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOPodcastEpisodeDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOPodcastsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOProgressDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioListDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioListDetailDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosCitiesDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosGenresDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAORecordsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOReminderDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOSettingsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOStateDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOStreamDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOSubscribedCalendarsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOTopsDao;
import com.garlano.mytunerlib.data.local.database.entities.GDAOUserSelectedEntitiesDao;

public final class AppDatabase extends AbstractDaoMaster {

  public AppDatabase(SQLiteDatabase database) {
    // StandardDatabase adapts the platform database to greenDAO's Database interface. The 20
    // passed here is the schema version the master reports, and OpenHelper passes the same number,
    // which the platform compares with the stored version to choose between creating and
    // upgrading.
    super(new StandardDatabase(database), 20);
    // The raw Class cast drops the generic bound registerDaoClass expects. Each call builds a
    // DaoConfig for that class; removing a line here makes DaoSession's matching lookup return
    // null, so its constructor throws NullPointerException.
    registerDaoClass((Class) GDAOAppPlaybackEventsDao.class);
    registerDaoClass((Class) GDAOAppPodcastsEventsDao.class);
    registerDaoClass((Class) GDAOAppSearchEventsDao.class);
    registerDaoClass((Class) GDAOAppSongEventsDao.class);
    registerDaoClass((Class) GDAOAppUsageEventsDao.class);
    registerDaoClass((Class) GDAOCityDao.class);
    registerDaoClass((Class) GDAOCounterDao.class);
    registerDaoClass((Class) GDAOCountryDao.class);
    registerDaoClass((Class) GDAOCustomRadiosDao.class);
    registerDaoClass((Class) GDAOEventDao.class);
    registerDaoClass((Class) GDAOGenreDao.class);
    registerDaoClass((Class) GDAOLastOpenedUrlsDao.class);
    registerDaoClass((Class) GDAOOperationsDao.class);
    registerDaoClass((Class) GDAOPlaylistDao.class);
    registerDaoClass((Class) GDAOPodcastEpisodeDao.class);
    registerDaoClass((Class) GDAOPodcastsDao.class);
    registerDaoClass((Class) GDAOProgressDao.class);
    registerDaoClass((Class) GDAORadioDao.class);
    registerDaoClass((Class) GDAORadioListDao.class);
    registerDaoClass((Class) GDAORadioListDetailDao.class);
    registerDaoClass((Class) GDAORadiosCitiesDao.class);
    registerDaoClass((Class) GDAORadiosGenresDao.class);
    registerDaoClass((Class) GDAORecordsDao.class);
    registerDaoClass((Class) GDAOReminderDao.class);
    registerDaoClass((Class) GDAOSettingsDao.class);
    registerDaoClass((Class) GDAOStateDao.class);
    registerDaoClass((Class) GDAOStreamDao.class);
    registerDaoClass((Class) GDAOSubscribedCalendarsDao.class);
    registerDaoClass((Class) GDAOTopsDao.class);
    registerDaoClass((Class) GDAOUserSelectedEntitiesDao.class);
  }

  /**
   * Returns the database the constructor wrapped, as held by the superclass.
   */
  public Database getDb() {
    return db;
  }

  /**
   * Returns the superclass's map itself, so entries added or removed through it change what later
   * newSession calls hand to DaoSession.
   */
  public Map getDaoConfigMap() {
    return daoConfigMap;
  }

  @Override
  public DaoSession newSession() {
    // Each call builds a fresh DaoSession with new DAO instances over the same database and
    // configs.
    return new DaoSession(db, daoConfigMap);
  }

  @Override
  public DaoSession newSession(IdentityScopeType type) {
    // The identity-scope type is ignored; the result is the same as from newSession().
    return newSession();
  }

  /**
   * Abstract, so it must be subclassed. It only forwards the context and name to DatabaseOpenHelper.
   */
  public static abstract class OpenHelper extends DatabaseOpenHelper {
    public OpenHelper(Context context, String name) {
      // This 20 is the version the platform checks against the database file when it opens it.
      super(context, name, 20);
    }
  }
}
