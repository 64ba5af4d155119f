package database.entities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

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

/**
 * Lists the thirty DAO classes of this schema. DaoSession reads a config for each of these same
 * thirty classes from its map.
 */
public final class AppDatabase extends yp.b_2 {

  public AppDatabase(SQLiteDatabase database) {
    super(new androidx.appcompat.app.v_2(database, 20));
    // The calls run in alphabetical order of class name. Keeping that order makes the list easy to
    // check against DaoSession when a DAO is added or removed.
    a(GDAOAppPlaybackEventsDao.class);
    a(GDAOAppPodcastsEventsDao.class);
    a(GDAOAppSearchEventsDao.class);
    a(GDAOAppSongEventsDao.class);
    a(GDAOAppUsageEventsDao.class);
    a(GDAOCityDao.class);
    a(GDAOCounterDao.class);
    a(GDAOCountryDao.class);
    a(GDAOCustomRadiosDao.class);
    a(GDAOEventDao.class);
    a(GDAOGenreDao.class);
    a(GDAOLastOpenedUrlsDao.class);
    a(GDAOOperationsDao.class);
    a(GDAOPlaylistDao.class);
    a(GDAOPodcastEpisodeDao.class);
    a(GDAOPodcastsDao.class);
    a(GDAOProgressDao.class);
    a(GDAORadioDao.class);
    a(GDAORadioListDao.class);
    a(GDAORadioListDetailDao.class);
    a(GDAORadiosCitiesDao.class);
    a(GDAORadiosGenresDao.class);
    a(GDAORecordsDao.class);
    a(GDAOReminderDao.class);
    a(GDAOSettingsDao.class);
    a(GDAOStateDao.class);
    a(GDAOStreamDao.class);
    a(GDAOSubscribedCalendarsDao.class);
    a(GDAOTopsDao.class);
    a(GDAOUserSelectedEntitiesDao.class);
  }

  /**
   * Abstract, so it must be subclassed. It only forwards the context and name to zp.a_2.
   */
  public static abstract class OpenHelper extends zp.a_2 {
    public OpenHelper(Context context, String name) {
      super(context, name);
    }
  }
}
