/*
 * Turns the config map that AppDatabase fills into a working greenDAO session. The constructor
 * fetches a DaoConfig for each of thirty DAO classes, builds every DAO with its config and this
 * session, and then calls registerDao so that the session's generic entity methods find the right
 * DAO from an entity's class. AppDatabase.newSession passes its database and map straight in, so
 * the map must already hold the thirty classes that AppDatabase's constructor registers. Each
 * session builds its own DAO instances.
 */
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
 * Builds one DAO per config and pairs each entity class with a DAO through registerDao. Fifteen
 * DAOs stay reachable as public fields. The other fifteen are referenced only by the registerDao calls.
 */
public final class DaoSession extends AbstractDaoSession {
  /**
   * Assigned exactly once in the constructor; each is the same DAO instance that registerDao binds
   * to its entity class, so calls through the field and through the session's generic methods
   * reach one object.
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
  public DaoSession(Database db,
      Map daoConfigMap) {
    // Gives the superclass the database and its entity-to-DAO map, which every registerDao call
    // below writes into.
    super(db);
    // All thirty configs are looked up before any DAO is built. A class missing from the map makes
    // get return null, and that null is what reaches Objects.requireNonNull.
    DaoConfig radioDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORadioDao.class));

    // Genre's config is required like the exposed ones even though its DAO is never stored in a
    // field, so dropping GDAOGenreDao from AppDatabase still stops the constructor here.
    DaoConfig genreDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOGenreDao.class));

    DaoConfig radiosGenresDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORadiosGenresDao.class));

    DaoConfig stateDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOStateDao.class));

    DaoConfig playlistDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOPlaylistDao.class));

    DaoConfig settingsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOSettingsDao.class));

    DaoConfig progressDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOProgressDao.class));

    DaoConfig subscribedCalendarsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOSubscribedCalendarsDao.class));

    DaoConfig appPodcastsEventsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOAppPodcastsEventsDao.class));

    DaoConfig appPlaybackEventsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOAppPlaybackEventsDao.class));

    DaoConfig appSongEventsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOAppSongEventsDao.class));

    DaoConfig appSearchEventsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOAppSearchEventsDao.class));

    DaoConfig appUsageEventsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOAppUsageEventsDao.class));

    DaoConfig radioListDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORadioListDao.class));

    DaoConfig radioListDetailDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORadioListDetailDao.class));

    DaoConfig podcastsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOPodcastsDao.class));

    DaoConfig podcastEpisodeDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOPodcastEpisodeDao.class));

    DaoConfig topsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOTopsDao.class));

    DaoConfig counterDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOCounterDao.class));

    // GDAOEventDao's config; the DAO built from it is bound below to ReminderEntry.
    DaoConfig eventDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOEventDao.class));

    DaoConfig recordsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORecordsDao.class));

    DaoConfig countryDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOCountryDao.class));

    DaoConfig cityDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOCityDao.class));

    DaoConfig radiosCitiesDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAORadiosCitiesDao.class));

    DaoConfig customRadiosDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOCustomRadiosDao.class));

    DaoConfig streamDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOStreamDao.class));

    DaoConfig lastOpenedUrlsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOLastOpenedUrlsDao.class));

    DaoConfig operationsDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOOperationsDao.class));

    DaoConfig userSelectedEntitiesDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOUserSelectedEntitiesDao.class));

    // GDAOReminderDao's config, distinct from GDAOEventDao's; the two DAOs serve the separate
    // Reminder and ReminderEntry classes.
    DaoConfig reminderDaoConfig = Objects.requireNonNull((DaoConfig) daoConfigMap.get(GDAOReminderDao.class));

    // Each DAO gets its own config and a reference to this session while the session is still
    // being built: the fields assigned further down are still null while these constructors run.
    radioDao = new GDAORadioDao(radioDaoConfig,this);

    // Genre, progress, event, counter, records and the other unexposed DAOs live only in locals.
    // After this constructor, only the registerDao calls below reference them.
    GDAOGenreDao genreDao = new GDAOGenreDao(genreDaoConfig,this);

    radiosGenresDao = new GDAORadiosGenresDao(radiosGenresDaoConfig,this);

    stateDao = new GDAOStateDao(stateDaoConfig,this);

    playlistDao = new GDAOPlaylistDao(playlistDaoConfig,this);

    settingsDao = new GDAOSettingsDao(settingsDaoConfig,this);

    // Built but, like genreDao, kept only in a local; progress rows are reached through the
    // session's generic methods with a Progress entity.
    GDAOProgressDao progressDao = new GDAOProgressDao(progressDaoConfig,this);

    subscribedCalendarsDao = new GDAOSubscribedCalendarsDao(subscribedCalendarsDaoConfig,this);

    GDAOAppPodcastsEventsDao appPodcastsEventsDao = new GDAOAppPodcastsEventsDao(appPodcastsEventsDaoConfig,this);

    GDAOAppPlaybackEventsDao appPlaybackEventsDao = new GDAOAppPlaybackEventsDao(appPlaybackEventsDaoConfig,this);

    GDAOAppSongEventsDao appSongEventsDao = new GDAOAppSongEventsDao(appSongEventsDaoConfig,this);

    GDAOAppSearchEventsDao appSearchEventsDao = new GDAOAppSearchEventsDao(appSearchEventsDaoConfig,this);

    GDAOAppUsageEventsDao appUsageEventsDao = new GDAOAppUsageEventsDao(appUsageEventsDaoConfig,this);

    GDAORadioListDao radioListDao = new GDAORadioListDao(radioListDaoConfig,this);

    GDAORadioListDetailDao radioListDetailDao = new GDAORadioListDetailDao(radioListDetailDaoConfig,this);

    // Podcasts and episodes get separate exposed DAOs, bound below to PodcastRecord and
    // EpisodeRecord.
    podcastsDao = new GDAOPodcastsDao(podcastsDaoConfig,this);

    podcastEpisodeDao = new GDAOPodcastEpisodeDao(podcastEpisodeDaoConfig,this);

    topsDao = new GDAOTopsDao(topsDaoConfig,this);

    GDAOCounterDao counterDao = new GDAOCounterDao(counterDaoConfig,this);

    GDAOEventDao eventDao = new GDAOEventDao(eventDaoConfig,this);

    GDAORecordsDao recordsDao = new GDAORecordsDao(recordsDaoConfig,this);

    countryDao = new GDAOCountryDao(countryDaoConfig,this);

    cityDao = new GDAOCityDao(cityDaoConfig,this);

    GDAORadiosCitiesDao radiosCitiesDao = new GDAORadiosCitiesDao(radiosCitiesDaoConfig,this);

    customRadiosDao = new GDAOCustomRadiosDao(customRadiosDaoConfig,this);

    streamDao = new GDAOStreamDao(streamDaoConfig,this);

    GDAOLastOpenedUrlsDao lastOpenedUrlsDao = new GDAOLastOpenedUrlsDao(lastOpenedUrlsDaoConfig,this);

    GDAOOperationsDao operationsDao = new GDAOOperationsDao(operationsDaoConfig,this);

    userSelectedEntitiesDao = new GDAOUserSelectedEntitiesDao(userSelectedEntitiesDaoConfig,this);

    // Last DAO built; registerDao below reads both the fields and the locals, so it has to follow
    // every assignment above.
    reminderDao = new GDAOReminderDao(reminderDaoConfig,this);

    // Thirty distinct entity classes, each bound to one of the thirty DAOs with none reused. For
    // example, session.insert(new AppPlaybackEvent()) looks up AppPlaybackEvent.class among these
    // bindings and forwards to appPlaybackEventsDao.
    registerDao(AppPlaybackEvent.class, appPlaybackEventsDao);
    registerDao(AppPodcastEvent.class, appPodcastsEventsDao);
    registerDao(AppSearchEvent.class, appSearchEventsDao);
    registerDao(AppSongEvents.class, appSongEventsDao);
    registerDao(AppUsageEvents.class, appUsageEventsDao);
    // City2 rows go through cityDao. registerDao's generic signature requires a DAO typed for the
    // same entity class, so a mismatched pair here is rejected at compile time.
    registerDao(City2.class, cityDao);
    registerDao(CounterEntry.class, counterDao);
    registerDao(DaoCountry.class, countryDao);
    registerDao(DaoCustomRadio.class, customRadiosDao);
    // ReminderEntry, the row type of the event table, goes to eventDao; the separate Reminder
    // class goes to reminderDao further down.
    registerDao(ReminderEntry.class, eventDao);
    registerDao(GenreEntry.class, genreDao);
    // LastOpenedUrlRecord, OperationRecord and PlaylistRecord come from the dbmodel package yet
    // are bound here like the entities of this package.
    registerDao(LastOpenedUrlRecord.class, lastOpenedUrlsDao);
    registerDao(OperationRecord.class, operationsDao);
    registerDao(PlaylistRecord.class, playlistDao);
    registerDao(EpisodeRecord.class, podcastEpisodeDao);
    registerDao(PodcastRecord.class, podcastsDao);
    registerDao(Progress.class, progressDao);
    // RadioEntry binds to the same radioDao the public field exposes, so
    // session.load(RadioEntry.class, 42L) and radioDao.load(42L) use one DAO.
    registerDao(RadioEntry.class, radioDao);
    registerDao(RadioList.class, radioListDao);
    registerDao(RadioListDetail.class, radioListDetailDao);
    registerDao(RadiosCities.class, radiosCitiesDao);
    registerDao(RadioGenreEntry.class, radiosGenresDao);
    registerDao(Records.class, recordsDao);
    registerDao(Reminder.class, reminderDao);
    registerDao(SettingsEntry.class, settingsDao);
    registerDao(StateEntry.class, stateDao);
    // RadioStreamEntity, CalendarRecord and SongEntity bind to streamDao, subscribedCalendarsDao
    // and topsDao; here the entity names do not echo the DAO names.
    registerDao(RadioStreamEntity.class, streamDao);
    registerDao(CalendarRecord.class, subscribedCalendarsDao);
    registerDao(SongEntity.class, topsDao);
    // Last binding; once the constructor returns, the session's generic methods accept exactly
    // these thirty entity classes.
    registerDao(UserSelectedEntitiesEntity.class, userSelectedEntitiesDao);
  }
}
