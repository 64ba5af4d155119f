/*
 * Builds and holds one data-access object per stored entity type on a single greenDAO Database,
 * all inside one session. The constructor copies each shared DaoConfig from the supplied map and
 * attaches an identity scope of the requested type to the copy. It then builds the matching DAO
 * from that copy and this session, and registers the DAO under its entity class so the inherited
 * generic methods can find it. clear() empties the identity caches through the configs, and the
 * getters hand out the same DAO instances for the whole life of the session.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends greenDAO's AbstractDaoSession, which supplies the generic operations keyed by entity
 * class that depend on the registrations made in the constructor; this subclass adds typed access
 * to each DAO.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs, 29 in all, one per DAO class, and each carries
     * this session's identity scope. clear() reaches the caches only through these fields, so a
     * new entity type needs a field here, a clone-and-init block in the constructor and a line in
     * clear().
     */
    private final DaoConfig gDAOPodcastEpisodeDaoConfig;
    private final DaoConfig gDAOOperationsDaoConfig;
    private final DaoConfig gDAOTopsDaoConfig;
    private final DaoConfig gDAOCustomRadiosDaoConfig;
    private final DaoConfig gDAOCounterDaoConfig;
    private final DaoConfig gDAOUserSelectedEntitiesDaoConfig;
    private final DaoConfig gDAORadioListDaoConfig;
    private final DaoConfig gDAOReminderDaoConfig;
    private final DaoConfig gDAOStateDaoConfig;
    private final DaoConfig gDAOProgressDaoConfig;
    private final DaoConfig gDAOSubscribedCalendarsDaoConfig;
    private final DaoConfig gDAORadioListDetailDaoConfig;
    private final DaoConfig gDAOCityDaoConfig;
    private final DaoConfig gDAOGenreDaoConfig;
    private final DaoConfig gDAOEventDaoConfig;
    private final DaoConfig gDAORadiosCitiesDaoConfig;
    private final DaoConfig gDAOAppPlaybackEventsDaoConfig;
    private final DaoConfig gDAOAppSearchEventsDaoConfig;
    private final DaoConfig gDAOAppSongEventsDaoConfig;
    private final DaoConfig gDAOAppUsageEventsDaoConfig;
    private final DaoConfig gDAOCountryDaoConfig;
    private final DaoConfig gDAOSettingsDaoConfig;
    private final DaoConfig gDAOAppPodcastsEventsDaoConfig;
    private final DaoConfig gDAORadioDaoConfig;
    private final DaoConfig gDAORadiosGenresDaoConfig;
    private final DaoConfig gDAORecordsDaoConfig;
    private final DaoConfig gDAOLastOpenedUrlsDaoConfig;
    private final DaoConfig gDAOPodcastsDaoConfig;
    private final DaoConfig gDAOStreamDaoConfig;

    /**
     * One DAO for each config above, each built against this session. A new DAO needs its field,
     * construction, registerDao call and getter added in step with its config.
     */
    private final GDAOPodcastEpisodeDao gDAOPodcastEpisodeDao;
    private final GDAOOperationsDao gDAOOperationsDao;
    private final GDAOTopsDao gDAOTopsDao;
    private final GDAOCustomRadiosDao gDAOCustomRadiosDao;
    private final GDAOCounterDao gDAOCounterDao;
    private final GDAOUserSelectedEntitiesDao gDAOUserSelectedEntitiesDao;
    private final GDAORadioListDao gDAORadioListDao;
    private final GDAOReminderDao gDAOReminderDao;
    private final GDAOStateDao gDAOStateDao;
    private final GDAOProgressDao gDAOProgressDao;
    private final GDAOSubscribedCalendarsDao gDAOSubscribedCalendarsDao;
    private final GDAORadioListDetailDao gDAORadioListDetailDao;
    private final GDAOCityDao gDAOCityDao;
    private final GDAOGenreDao gDAOGenreDao;
    private final GDAOEventDao gDAOEventDao;
    private final GDAORadiosCitiesDao gDAORadiosCitiesDao;
    private final GDAOAppPlaybackEventsDao gDAOAppPlaybackEventsDao;
    private final GDAOAppSearchEventsDao gDAOAppSearchEventsDao;
    private final GDAOAppSongEventsDao gDAOAppSongEventsDao;
    private final GDAOAppUsageEventsDao gDAOAppUsageEventsDao;
    private final GDAOCountryDao gDAOCountryDao;
    private final GDAOSettingsDao gDAOSettingsDao;
    private final GDAOAppPodcastsEventsDao gDAOAppPodcastsEventsDao;
    private final GDAORadioDao gDAORadioDao;
    private final GDAORadiosGenresDao gDAORadiosGenresDao;
    private final GDAORecordsDao gDAORecordsDao;
    private final GDAOLastOpenedUrlsDao gDAOLastOpenedUrlsDao;
    private final GDAOPodcastsDao gDAOPodcastsDao;
    private final GDAOStreamDao gDAOStreamDao;

    /**
     * The map must hold an entry for every one of the 29 DAO classes, because a missing key makes
     * get return null and the chained clone throw NullPointerException. For example, a map that
     * lacks only GDAOStreamDao gets through the first 28 blocks and then throws at the last one,
     * so no session is returned. The same type is applied to every DAO alike.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() gives this session its own config, so initIdentityScope attaches the cache to
        // the copy and the shared map entry stays as it was for any other session built from the
        // same map. Every block below repeats these two steps in the same order.
        gDAOPodcastEpisodeDaoConfig = daoConfigMap.get(GDAOPodcastEpisodeDao.class).clone();
        // This must run before the DAO is constructed further down, because the DAO constructor
        // reads the identity scope from its config; a scope attached afterwards would not be seen
        // by that DAO.
        gDAOPodcastEpisodeDaoConfig.initIdentityScope(type);

        gDAOOperationsDaoConfig = daoConfigMap.get(GDAOOperationsDao.class).clone();
        gDAOOperationsDaoConfig.initIdentityScope(type);

        gDAOTopsDaoConfig = daoConfigMap.get(GDAOTopsDao.class).clone();
        gDAOTopsDaoConfig.initIdentityScope(type);

        gDAOCustomRadiosDaoConfig = daoConfigMap.get(GDAOCustomRadiosDao.class).clone();
        gDAOCustomRadiosDaoConfig.initIdentityScope(type);

        gDAOCounterDaoConfig = daoConfigMap.get(GDAOCounterDao.class).clone();
        gDAOCounterDaoConfig.initIdentityScope(type);

        gDAOUserSelectedEntitiesDaoConfig = daoConfigMap.get(GDAOUserSelectedEntitiesDao.class).clone();
        gDAOUserSelectedEntitiesDaoConfig.initIdentityScope(type);

        gDAORadioListDaoConfig = daoConfigMap.get(GDAORadioListDao.class).clone();
        gDAORadioListDaoConfig.initIdentityScope(type);

        gDAOReminderDaoConfig = daoConfigMap.get(GDAOReminderDao.class).clone();
        gDAOReminderDaoConfig.initIdentityScope(type);

        gDAOStateDaoConfig = daoConfigMap.get(GDAOStateDao.class).clone();
        gDAOStateDaoConfig.initIdentityScope(type);

        gDAOProgressDaoConfig = daoConfigMap.get(GDAOProgressDao.class).clone();
        gDAOProgressDaoConfig.initIdentityScope(type);

        gDAOSubscribedCalendarsDaoConfig = daoConfigMap.get(GDAOSubscribedCalendarsDao.class).clone();
        gDAOSubscribedCalendarsDaoConfig.initIdentityScope(type);

        gDAORadioListDetailDaoConfig = daoConfigMap.get(GDAORadioListDetailDao.class).clone();
        gDAORadioListDetailDaoConfig.initIdentityScope(type);

        gDAOCityDaoConfig = daoConfigMap.get(GDAOCityDao.class).clone();
        gDAOCityDaoConfig.initIdentityScope(type);

        gDAOGenreDaoConfig = daoConfigMap.get(GDAOGenreDao.class).clone();
        gDAOGenreDaoConfig.initIdentityScope(type);

        gDAOEventDaoConfig = daoConfigMap.get(GDAOEventDao.class).clone();
        gDAOEventDaoConfig.initIdentityScope(type);

        gDAORadiosCitiesDaoConfig = daoConfigMap.get(GDAORadiosCitiesDao.class).clone();
        gDAORadiosCitiesDaoConfig.initIdentityScope(type);

        gDAOAppPlaybackEventsDaoConfig = daoConfigMap.get(GDAOAppPlaybackEventsDao.class).clone();
        gDAOAppPlaybackEventsDaoConfig.initIdentityScope(type);

        gDAOAppSearchEventsDaoConfig = daoConfigMap.get(GDAOAppSearchEventsDao.class).clone();
        gDAOAppSearchEventsDaoConfig.initIdentityScope(type);

        gDAOAppSongEventsDaoConfig = daoConfigMap.get(GDAOAppSongEventsDao.class).clone();
        gDAOAppSongEventsDaoConfig.initIdentityScope(type);

        gDAOAppUsageEventsDaoConfig = daoConfigMap.get(GDAOAppUsageEventsDao.class).clone();
        gDAOAppUsageEventsDaoConfig.initIdentityScope(type);

        gDAOCountryDaoConfig = daoConfigMap.get(GDAOCountryDao.class).clone();
        gDAOCountryDaoConfig.initIdentityScope(type);

        gDAOSettingsDaoConfig = daoConfigMap.get(GDAOSettingsDao.class).clone();
        gDAOSettingsDaoConfig.initIdentityScope(type);

        gDAOAppPodcastsEventsDaoConfig = daoConfigMap.get(GDAOAppPodcastsEventsDao.class).clone();
        gDAOAppPodcastsEventsDaoConfig.initIdentityScope(type);

        gDAORadioDaoConfig = daoConfigMap.get(GDAORadioDao.class).clone();
        gDAORadioDaoConfig.initIdentityScope(type);

        gDAORadiosGenresDaoConfig = daoConfigMap.get(GDAORadiosGenresDao.class).clone();
        gDAORadiosGenresDaoConfig.initIdentityScope(type);

        gDAORecordsDaoConfig = daoConfigMap.get(GDAORecordsDao.class).clone();
        gDAORecordsDaoConfig.initIdentityScope(type);

        gDAOLastOpenedUrlsDaoConfig = daoConfigMap.get(GDAOLastOpenedUrlsDao.class).clone();
        gDAOLastOpenedUrlsDaoConfig.initIdentityScope(type);

        gDAOPodcastsDaoConfig = daoConfigMap.get(GDAOPodcastsDao.class).clone();
        gDAOPodcastsDaoConfig.initIdentityScope(type);

        gDAOStreamDaoConfig = daoConfigMap.get(GDAOStreamDao.class).clone();
        gDAOStreamDaoConfig.initIdentityScope(type);

        // Construction starts only after every config has its scope. Passing this hands each DAO a
        // session that is still being built: at this point the later DAO fields and all
        // registrations are unset, so a DAO cannot rely on them while it is being constructed.
        gDAOPodcastEpisodeDao = new GDAOPodcastEpisodeDao(gDAOPodcastEpisodeDaoConfig, this);
        gDAOOperationsDao = new GDAOOperationsDao(gDAOOperationsDaoConfig, this);
        gDAOTopsDao = new GDAOTopsDao(gDAOTopsDaoConfig, this);
        gDAOCustomRadiosDao = new GDAOCustomRadiosDao(gDAOCustomRadiosDaoConfig, this);
        gDAOCounterDao = new GDAOCounterDao(gDAOCounterDaoConfig, this);
        gDAOUserSelectedEntitiesDao = new GDAOUserSelectedEntitiesDao(gDAOUserSelectedEntitiesDaoConfig, this);
        gDAORadioListDao = new GDAORadioListDao(gDAORadioListDaoConfig, this);
        gDAOReminderDao = new GDAOReminderDao(gDAOReminderDaoConfig, this);
        gDAOStateDao = new GDAOStateDao(gDAOStateDaoConfig, this);
        gDAOProgressDao = new GDAOProgressDao(gDAOProgressDaoConfig, this);
        gDAOSubscribedCalendarsDao = new GDAOSubscribedCalendarsDao(gDAOSubscribedCalendarsDaoConfig, this);
        gDAORadioListDetailDao = new GDAORadioListDetailDao(gDAORadioListDetailDaoConfig, this);
        gDAOCityDao = new GDAOCityDao(gDAOCityDaoConfig, this);
        gDAOGenreDao = new GDAOGenreDao(gDAOGenreDaoConfig, this);
        gDAOEventDao = new GDAOEventDao(gDAOEventDaoConfig, this);
        gDAORadiosCitiesDao = new GDAORadiosCitiesDao(gDAORadiosCitiesDaoConfig, this);
        gDAOAppPlaybackEventsDao = new GDAOAppPlaybackEventsDao(gDAOAppPlaybackEventsDaoConfig, this);
        gDAOAppSearchEventsDao = new GDAOAppSearchEventsDao(gDAOAppSearchEventsDaoConfig, this);
        gDAOAppSongEventsDao = new GDAOAppSongEventsDao(gDAOAppSongEventsDaoConfig, this);
        gDAOAppUsageEventsDao = new GDAOAppUsageEventsDao(gDAOAppUsageEventsDaoConfig, this);
        gDAOCountryDao = new GDAOCountryDao(gDAOCountryDaoConfig, this);
        gDAOSettingsDao = new GDAOSettingsDao(gDAOSettingsDaoConfig, this);
        gDAOAppPodcastsEventsDao = new GDAOAppPodcastsEventsDao(gDAOAppPodcastsEventsDaoConfig, this);
        gDAORadioDao = new GDAORadioDao(gDAORadioDaoConfig, this);
        gDAORadiosGenresDao = new GDAORadiosGenresDao(gDAORadiosGenresDaoConfig, this);
        gDAORecordsDao = new GDAORecordsDao(gDAORecordsDaoConfig, this);
        gDAOLastOpenedUrlsDao = new GDAOLastOpenedUrlsDao(gDAOLastOpenedUrlsDaoConfig, this);
        gDAOPodcastsDao = new GDAOPodcastsDao(gDAOPodcastsDaoConfig, this);
        gDAOStreamDao = new GDAOStreamDao(gDAOStreamDaoConfig, this);

        // registerDao maps each entity class to its DAO for the inherited generic methods, such as
        // inserting an entity or loading by class and key. An entity class left out here would
        // still have a working typed getter but would fail in those generic calls. Each class
        // appears once, so no registration overwrites another, and the order of the calls does not
        // affect lookups.
        registerDao(GDAOPodcastEpisode.class, gDAOPodcastEpisodeDao);
        registerDao(GDAOOperations.class, gDAOOperationsDao);
        registerDao(GDAOTops.class, gDAOTopsDao);
        registerDao(GDAOCustomRadios.class, gDAOCustomRadiosDao);
        registerDao(GDAOCounter.class, gDAOCounterDao);
        registerDao(GDAOUserSelectedEntities.class, gDAOUserSelectedEntitiesDao);
        registerDao(GDAORadioList.class, gDAORadioListDao);
        registerDao(GDAOReminder.class, gDAOReminderDao);
        registerDao(GDAOState.class, gDAOStateDao);
        registerDao(GDAOProgress.class, gDAOProgressDao);
        registerDao(GDAOSubscribedCalendars.class, gDAOSubscribedCalendarsDao);
        registerDao(GDAORadioListDetail.class, gDAORadioListDetailDao);
        registerDao(GDAOCity.class, gDAOCityDao);
        registerDao(GDAOGenre.class, gDAOGenreDao);
        registerDao(GDAOEvent.class, gDAOEventDao);
        registerDao(GDAORadiosCities.class, gDAORadiosCitiesDao);
        registerDao(GDAOAppPlaybackEvents.class, gDAOAppPlaybackEventsDao);
        registerDao(GDAOAppSearchEvents.class, gDAOAppSearchEventsDao);
        registerDao(GDAOAppSongEvents.class, gDAOAppSongEventsDao);
        registerDao(GDAOAppUsageEvents.class, gDAOAppUsageEventsDao);
        registerDao(GDAOCountry.class, gDAOCountryDao);
        registerDao(GDAOSettings.class, gDAOSettingsDao);
        registerDao(GDAOAppPodcastsEvents.class, gDAOAppPodcastsEventsDao);
        registerDao(GDAORadio.class, gDAORadioDao);
        registerDao(GDAORadiosGenres.class, gDAORadiosGenresDao);
        registerDao(GDAORecords.class, gDAORecordsDao);
        registerDao(GDAOLastOpenedUrls.class, gDAOLastOpenedUrlsDao);
        registerDao(GDAOPodcasts.class, gDAOPodcastsDao);
        registerDao(GDAOStream.class, gDAOStreamDao);
    }
    
    /**
     * Empties the identity cache of all 29 configs, so later loads read rows from the database
     * again instead of returning previously cached objects. Database rows and entity objects
     * already held by callers are not changed. When the session was built with
     * IdentityScopeType.None the configs have no cache, and this call does nothing to them.
     */
    public void clear() {
        gDAOPodcastEpisodeDaoConfig.clearIdentityScope();
        gDAOOperationsDaoConfig.clearIdentityScope();
        gDAOTopsDaoConfig.clearIdentityScope();
        gDAOCustomRadiosDaoConfig.clearIdentityScope();
        gDAOCounterDaoConfig.clearIdentityScope();
        gDAOUserSelectedEntitiesDaoConfig.clearIdentityScope();
        gDAORadioListDaoConfig.clearIdentityScope();
        gDAOReminderDaoConfig.clearIdentityScope();
        gDAOStateDaoConfig.clearIdentityScope();
        gDAOProgressDaoConfig.clearIdentityScope();
        gDAOSubscribedCalendarsDaoConfig.clearIdentityScope();
        gDAORadioListDetailDaoConfig.clearIdentityScope();
        gDAOCityDaoConfig.clearIdentityScope();
        gDAOGenreDaoConfig.clearIdentityScope();
        gDAOEventDaoConfig.clearIdentityScope();
        gDAORadiosCitiesDaoConfig.clearIdentityScope();
        gDAOAppPlaybackEventsDaoConfig.clearIdentityScope();
        gDAOAppSearchEventsDaoConfig.clearIdentityScope();
        gDAOAppSongEventsDaoConfig.clearIdentityScope();
        gDAOAppUsageEventsDaoConfig.clearIdentityScope();
        gDAOCountryDaoConfig.clearIdentityScope();
        gDAOSettingsDaoConfig.clearIdentityScope();
        gDAOAppPodcastsEventsDaoConfig.clearIdentityScope();
        gDAORadioDaoConfig.clearIdentityScope();
        gDAORadiosGenresDaoConfig.clearIdentityScope();
        gDAORecordsDaoConfig.clearIdentityScope();
        gDAOLastOpenedUrlsDaoConfig.clearIdentityScope();
        gDAOPodcastsDaoConfig.clearIdentityScope();
        gDAOStreamDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance created in the constructor, never a new one, so all callers
     * share the same DAO and therefore the same identity cache until clear() runs.
     */
    public GDAOPodcastEpisodeDao getGDAOPodcastEpisodeDao() {
        return gDAOPodcastEpisodeDao;
    }

    public GDAOOperationsDao getGDAOOperationsDao() {
        return gDAOOperationsDao;
    }

    public GDAOTopsDao getGDAOTopsDao() {
        return gDAOTopsDao;
    }

    public GDAOCustomRadiosDao getGDAOCustomRadiosDao() {
        return gDAOCustomRadiosDao;
    }

    public GDAOCounterDao getGDAOCounterDao() {
        return gDAOCounterDao;
    }

    public GDAOUserSelectedEntitiesDao getGDAOUserSelectedEntitiesDao() {
        return gDAOUserSelectedEntitiesDao;
    }

    public GDAORadioListDao getGDAORadioListDao() {
        return gDAORadioListDao;
    }

    public GDAOReminderDao getGDAOReminderDao() {
        return gDAOReminderDao;
    }

    public GDAOStateDao getGDAOStateDao() {
        return gDAOStateDao;
    }

    public GDAOProgressDao getGDAOProgressDao() {
        return gDAOProgressDao;
    }

    public GDAOSubscribedCalendarsDao getGDAOSubscribedCalendarsDao() {
        return gDAOSubscribedCalendarsDao;
    }

    public GDAORadioListDetailDao getGDAORadioListDetailDao() {
        return gDAORadioListDetailDao;
    }

    public GDAOCityDao getGDAOCityDao() {
        return gDAOCityDao;
    }

    public GDAOGenreDao getGDAOGenreDao() {
        return gDAOGenreDao;
    }

    public GDAOEventDao getGDAOEventDao() {
        return gDAOEventDao;
    }

    public GDAORadiosCitiesDao getGDAORadiosCitiesDao() {
        return gDAORadiosCitiesDao;
    }

    public GDAOAppPlaybackEventsDao getGDAOAppPlaybackEventsDao() {
        return gDAOAppPlaybackEventsDao;
    }

    public GDAOAppSearchEventsDao getGDAOAppSearchEventsDao() {
        return gDAOAppSearchEventsDao;
    }

    public GDAOAppSongEventsDao getGDAOAppSongEventsDao() {
        return gDAOAppSongEventsDao;
    }

    public GDAOAppUsageEventsDao getGDAOAppUsageEventsDao() {
        return gDAOAppUsageEventsDao;
    }

    public GDAOCountryDao getGDAOCountryDao() {
        return gDAOCountryDao;
    }

    public GDAOSettingsDao getGDAOSettingsDao() {
        return gDAOSettingsDao;
    }

    public GDAOAppPodcastsEventsDao getGDAOAppPodcastsEventsDao() {
        return gDAOAppPodcastsEventsDao;
    }

    public GDAORadioDao getGDAORadioDao() {
        return gDAORadioDao;
    }

    public GDAORadiosGenresDao getGDAORadiosGenresDao() {
        return gDAORadiosGenresDao;
    }

    public GDAORecordsDao getGDAORecordsDao() {
        return gDAORecordsDao;
    }

    public GDAOLastOpenedUrlsDao getGDAOLastOpenedUrlsDao() {
        return gDAOLastOpenedUrlsDao;
    }

    public GDAOPodcastsDao getGDAOPodcastsDao() {
        return gDAOPodcastsDao;
    }

    /**
     * Last of the typed getters. Apart from these, the only way to reach a DAO is the inherited
     * lookup by entity class that registerDao fills, so a DAO added to the session needs its own
     * getter here to be reachable by type.
     */
    public GDAOStreamDao getGDAOStreamDao() {
        return gDAOStreamDao;
    }

}
