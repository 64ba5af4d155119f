package database.entities;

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

import dbmodel.LastOpenedUrlRecord;
import dbmodel.OperationRecord;
import dbmodel.PlaylistRecord;

import java.util.Map;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Builds one DAO per config and pairs each entity class with a DAO through e. Fifteen DAOs stay
 * reachable as public fields. The other fifteen are referenced only by the e calls.
 */
public final class DaoSession extends AbstractDaoSession {
  /**
   * Each final field here is assigned exactly once in the constructor. The compiler rejects a
   * constructor path that skips one.
   */
  public final GDAORadioDao radioDao;

  public final GDAORadiosGenresDao radiosGenresDao;

  public final GDAOStateDao stateDao;

  public final GDAOPlaylistDao playlistDao;

  public final GDAOSettingsDao settingsDao;

  public final GDAOSubscribedCalendarsDao subscribedCalendarsDao;

  public final GDAOPodcastsDao podcastsDao;

  public final GDAOPodcastEpisodeDao podcastEpisodeDao;

  public final GDAOTopsDao topsDao;

  public final GDAOReminderDao reminderDao;

  public final GDAOCountryDao countryDao;

  public final GDAOCityDao cityDao;

  public final GDAOCustomRadiosDao customRadiosDao;

  public final GDAOStreamDao streamDao;

  public final GDAOUserSelectedEntitiesDao userSelectedEntitiesDao;

  /**
   * The map is raw and keyed by DAO class. Each value is cast to DaoConfig, so a value of any other
   * type throws ClassCastException here.
   */
  public DaoSession(Database config,
      Map daoConfigMap) {
    super(config);
    // All thirty configs are looked up before any DAO is built. A class missing from the map makes
    // get return null, and that null is what reaches Objects.requireNonNull.
    DaoConfig daoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORadioDao.class));

    DaoConfig daoConfig2 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOGenreDao.class));

    DaoConfig daoConfig3 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORadiosGenresDao.class));

    DaoConfig daoConfig4 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOStateDao.class));

    DaoConfig daoConfig5 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOPlaylistDao.class));

    DaoConfig daoConfig6 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOSettingsDao.class));

    DaoConfig daoConfig7 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOProgressDao.class));

    DaoConfig daoConfig8 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOSubscribedCalendarsDao.class));

    DaoConfig daoConfig9 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOAppPodcastsEventsDao.class));

    DaoConfig daoConfig10 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOAppPlaybackEventsDao.class));

    DaoConfig daoConfig11 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOAppSongEventsDao.class));

    DaoConfig daoConfig12 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOAppSearchEventsDao.class));

    DaoConfig daoConfig13 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOAppUsageEventsDao.class));

    DaoConfig daoConfig14 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORadioListDao.class));

    DaoConfig daoConfig15 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORadioListDetailDao.class));

    DaoConfig daoConfig16 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOPodcastsDao.class));

    DaoConfig daoConfig17 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOPodcastEpisodeDao.class));

    DaoConfig daoConfig18 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOTopsDao.class));

    DaoConfig daoConfig19 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOCounterDao.class));

    DaoConfig daoConfig20 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOEventDao.class));

    DaoConfig daoConfig21 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORecordsDao.class));

    DaoConfig daoConfig22 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOCountryDao.class));

    DaoConfig daoConfig23 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOCityDao.class));

    DaoConfig daoConfig24 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORadiosCitiesDao.class));

    DaoConfig daoConfig25 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOCustomRadiosDao.class));

    DaoConfig daoConfig26 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOStreamDao.class));

    DaoConfig daoConfig27 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOLastOpenedUrlsDao.class));

    DaoConfig daoConfig28 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOOperationsDao.class));

    DaoConfig daoConfig29 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOUserSelectedEntitiesDao.class));

    DaoConfig daoConfig30 = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOReminderDao.class));

    // Every DAO receives this session while the constructor is still running. When an earlier DAO
    // is built, fields assigned later in this method are still null.
    radioDao = new GDAORadioDao(daoConfig,this);

    // Genre, progress, event, counter, records and the other unexposed DAOs live only in locals.
    // After this constructor, only the e calls below reference them.
    GDAOGenreDao genreDao = new GDAOGenreDao(daoConfig2,this);

    radiosGenresDao = new GDAORadiosGenresDao(daoConfig3,this);

    stateDao = new GDAOStateDao(daoConfig4,this);

    playlistDao = new GDAOPlaylistDao(daoConfig5,this);

    settingsDao = new GDAOSettingsDao(daoConfig6,this);

    GDAOProgressDao progressDao = new GDAOProgressDao(daoConfig7,this);

    subscribedCalendarsDao = new GDAOSubscribedCalendarsDao(daoConfig8,this);

    GDAOAppPodcastsEventsDao appPodcastsEventsDao = new GDAOAppPodcastsEventsDao(daoConfig9,this);

    GDAOAppPlaybackEventsDao appPlaybackEventsDao = new GDAOAppPlaybackEventsDao(daoConfig10,this);

    GDAOAppSongEventsDao appSongEventsDao = new GDAOAppSongEventsDao(daoConfig11,this);

    GDAOAppSearchEventsDao appSearchEventsDao = new GDAOAppSearchEventsDao(daoConfig12,this);

    GDAOAppUsageEventsDao appUsageEventsDao = new GDAOAppUsageEventsDao(daoConfig13,this);

    GDAORadioListDao radioListDao = new GDAORadioListDao(daoConfig14,this);

    GDAORadioListDetailDao radioListDetailDao = new GDAORadioListDetailDao(daoConfig15,this);

    podcastsDao = new GDAOPodcastsDao(daoConfig16,this);

    podcastEpisodeDao = new GDAOPodcastEpisodeDao(daoConfig17,this);

    topsDao = new GDAOTopsDao(daoConfig18,this);

    GDAOCounterDao counterDao = new GDAOCounterDao(daoConfig19,this);

    GDAOEventDao eventDao = new GDAOEventDao(daoConfig20,this);

    GDAORecordsDao recordsDao = new GDAORecordsDao(daoConfig21,this);

    countryDao = new GDAOCountryDao(daoConfig22,this);

    cityDao = new GDAOCityDao(daoConfig23,this);

    GDAORadiosCitiesDao radiosCitiesDao = new GDAORadiosCitiesDao(daoConfig24,this);

    customRadiosDao = new GDAOCustomRadiosDao(daoConfig25,this);

    streamDao = new GDAOStreamDao(daoConfig26,this);

    GDAOLastOpenedUrlsDao lastOpenedUrlsDao = new GDAOLastOpenedUrlsDao(daoConfig27,this);

    GDAOOperationsDao operationsDao = new GDAOOperationsDao(daoConfig28,this);

    userSelectedEntitiesDao = new GDAOUserSelectedEntitiesDao(daoConfig29,this);

    reminderDao = new GDAOReminderDao(daoConfig30,this);

    // There are thirty calls, one per DAO, and each DAO appears exactly once. Entity names do not
    // always match DAO names: SongEntity goes with topsDao, CalendarRecord with
    // subscribedCalendarsDao, RadioStreamEntity with streamDao.
    registerDao(AppPlaybackEvent.class, appPlaybackEventsDao);
    registerDao(AppPodcastEvent.class, appPodcastsEventsDao);
    registerDao(AppSearchEvent.class, appSearchEventsDao);
    registerDao(AppSongEvents.class, appSongEventsDao);
    registerDao(AppUsageEvents.class, appUsageEventsDao);
    registerDao(City2.class, cityDao);
    registerDao(CounterEntry.class, counterDao);
    registerDao(DaoCountry.class, countryDao);
    registerDao(DaoCustomRadio.class, customRadiosDao);
    registerDao(ReminderEntry.class, eventDao);
    registerDao(GenreEntry.class, genreDao);
    registerDao(LastOpenedUrlRecord.class, lastOpenedUrlsDao);
    registerDao(OperationRecord.class, operationsDao);
    registerDao(PlaylistRecord.class, playlistDao);
    registerDao(EpisodeRecord.class, podcastEpisodeDao);
    registerDao(PodcastRecord.class, podcastsDao);
    registerDao(Progress.class, progressDao);
    registerDao(RadioEntry.class, radioDao);
    registerDao(RadioList.class, radioListDao);
    registerDao(RadioListDetail.class, radioListDetailDao);
    registerDao(RadiosCities.class, radiosCitiesDao);
    registerDao(RadioGenreEntry.class, radiosGenresDao);
    registerDao(Records.class, recordsDao);
    registerDao(Reminder.class, reminderDao);
    registerDao(SettingsEntry.class, settingsDao);
    registerDao(StateEntry.class, stateDao);
    registerDao(RadioStreamEntity.class, streamDao);
    registerDao(CalendarRecord.class, subscribedCalendarsDao);
    registerDao(SongEntity.class, topsDao);
    registerDao(UserSelectedEntitiesEntity.class, userSelectedEntitiesDao);
  }
}
