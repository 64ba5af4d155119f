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

import java.util.Map;

/**
 * Builds one DAO per config and pairs each entity class with a DAO through e. Fifteen DAOs stay
 * reachable as public fields. The other fifteen are referenced only by the e calls.
 */
public final class DaoSession extends k8.v_2 {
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
   * The map is raw and keyed by DAO class. Each value is cast to bq.a_2, so a value of any other
   * type throws ClassCastException here.
   */
  public DaoSession(androidx.appcompat.app.v_2 config,
      Map daoConfigMap) {
    super(config);
    // All thirty configs are looked up before any DAO is built. A class missing from the map makes
    // get return null, and that null is what reaches a9.g_2.b.
    bq.a_2 daoConfig = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAORadioDao.class));

    bq.a_2 daoConfig2 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOGenreDao.class));

    bq.a_2 daoConfig3 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAORadiosGenresDao.class));

    bq.a_2 daoConfig4 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOStateDao.class));

    bq.a_2 daoConfig5 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOPlaylistDao.class));

    bq.a_2 daoConfig6 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOSettingsDao.class));

    bq.a_2 daoConfig7 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOProgressDao.class));

    bq.a_2 daoConfig8 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOSubscribedCalendarsDao.class));

    bq.a_2 daoConfig9 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOAppPodcastsEventsDao.class));

    bq.a_2 daoConfig10 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOAppPlaybackEventsDao.class));

    bq.a_2 daoConfig11 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOAppSongEventsDao.class));

    bq.a_2 daoConfig12 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOAppSearchEventsDao.class));

    bq.a_2 daoConfig13 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOAppUsageEventsDao.class));

    bq.a_2 daoConfig14 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAORadioListDao.class));

    bq.a_2 daoConfig15 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAORadioListDetailDao.class));

    bq.a_2 daoConfig16 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOPodcastsDao.class));

    bq.a_2 daoConfig17 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOPodcastEpisodeDao.class));

    bq.a_2 daoConfig18 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOTopsDao.class));

    bq.a_2 daoConfig19 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOCounterDao.class));

    bq.a_2 daoConfig20 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOEventDao.class));

    bq.a_2 daoConfig21 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAORecordsDao.class));

    bq.a_2 daoConfig22 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOCountryDao.class));

    bq.a_2 daoConfig23 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOCityDao.class));

    bq.a_2 daoConfig24 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAORadiosCitiesDao.class));

    bq.a_2 daoConfig25 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOCustomRadiosDao.class));

    bq.a_2 daoConfig26 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOStreamDao.class));

    bq.a_2 daoConfig27 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOLastOpenedUrlsDao.class));

    bq.a_2 daoConfig28 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOOperationsDao.class));

    bq.a_2 daoConfig29 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOUserSelectedEntitiesDao.class));

    bq.a_2 daoConfig30 = a9.g_2.b((bq.a_2) daoConfigMap.get(GDAOReminderDao.class));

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
    e(AppPlaybackEvent.class, appPlaybackEventsDao);
    e(AppPodcastEvent.class, appPodcastsEventsDao);
    e(AppSearchEvent.class, appSearchEventsDao);
    e(AppSongEvents.class, appSongEventsDao);
    e(AppUsageEvents.class, appUsageEventsDao);
    e(City2.class, cityDao);
    e(CounterEntry.class, counterDao);
    e(DaoCountry.class, countryDao);
    e(DaoCustomRadio.class, customRadiosDao);
    e(ReminderEntry.class, eventDao);
    e(GenreEntry.class, genreDao);
    e(LastOpenedUrlEntry.class, lastOpenedUrlsDao);
    e(OperationEntry.class, operationsDao);
    e(PlaylistEntry.class, playlistDao);
    e(EpisodeRecord.class, podcastEpisodeDao);
    e(PodcastRecord.class, podcastsDao);
    e(Progress.class, progressDao);
    e(RadioEntry.class, radioDao);
    e(RadioList.class, radioListDao);
    e(RadioListDetail.class, radioListDetailDao);
    e(RadiosCities.class, radiosCitiesDao);
    e(RadioGenreEntry.class, radiosGenresDao);
    e(Records.class, recordsDao);
    e(Reminder.class, reminderDao);
    e(SettingsEntry.class, settingsDao);
    e(StateEntry.class, stateDao);
    e(RadioStreamEntity.class, streamDao);
    e(CalendarRecord.class, subscribedCalendarsDao);
    e(SongEntity.class, topsDao);
    e(UserSelectedEntitiesEntity.class, userSelectedEntitiesDao);
  }
}
