/*
 * Builds and holds one greenDAO data access object per entity table for a single SQLite database,
 * all tied to one session. The constructor takes a shared map of per-DAO configuration templates,
 * gives each DAO its own clone with an identity scope of the requested type, constructs the DAO
 * around that clone and registers it under its entity class so the base session's generic methods
 * can find it. After construction the DAOs never change and the getters hand them out, while
 * clear() empties the entity caches that those cloned configs hold.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the configuration templates; each carries the identity scope its DAO
     * uses and that clear() empties.
     */
    private final DaoConfig gDAOCountryDaoConfig;
    private final DaoConfig gDAOStateDaoConfig;
    private final DaoConfig gDAOCityDaoConfig;
    private final DaoConfig gDAOGenreDaoConfig;
    private final DaoConfig gDAOStreamDaoConfig;
    private final DaoConfig gDAORadioDaoConfig;
    private final DaoConfig gDAORadioCityDaoConfig;
    private final DaoConfig gDAORadioGenreDaoConfig;
    private final DaoConfig gDAORadioListDaoConfig;
    private final DaoConfig gDAORadioListDetailDaoConfig;
    private final DaoConfig gDAOPodcastDaoConfig;
    private final DaoConfig gDAOTopDaoConfig;
    private final DaoConfig gDAOUserSelectedEntityDaoConfig;
    private final DaoConfig gDAOSettingsDaoConfig;
    private final DaoConfig gDAOOperationDaoConfig;
    private final DaoConfig gDAOAppUsageEventDaoConfig;
    private final DaoConfig gDAOAppPlaybackEventDaoConfig;
    private final DaoConfig gDAOAppSongEventDaoConfig;
    private final DaoConfig gDAOAppPodcastEventDaoConfig;
    private final DaoConfig gDAOPodcastEpisodeDaoConfig;
    private final DaoConfig gDAOCustomRadioDaoConfig;
    private final DaoConfig gDAOReminderDaoConfig;
    private final DaoConfig gDAOSubscribedCalendarDaoConfig;

    /**
     * Final and built once in the constructor, so every getter returns the same DAO instance for
     * the life of this session.
     */
    private final GDAOCountryDao gDAOCountryDao;
    private final GDAOStateDao gDAOStateDao;
    private final GDAOCityDao gDAOCityDao;
    private final GDAOGenreDao gDAOGenreDao;
    private final GDAOStreamDao gDAOStreamDao;
    private final GDAORadioDao gDAORadioDao;
    private final GDAORadioCityDao gDAORadioCityDao;
    private final GDAORadioGenreDao gDAORadioGenreDao;
    private final GDAORadioListDao gDAORadioListDao;
    private final GDAORadioListDetailDao gDAORadioListDetailDao;
    private final GDAOPodcastDao gDAOPodcastDao;
    private final GDAOTopDao gDAOTopDao;
    private final GDAOUserSelectedEntityDao gDAOUserSelectedEntityDao;
    private final GDAOSettingsDao gDAOSettingsDao;
    private final GDAOOperationDao gDAOOperationDao;
    private final GDAOAppUsageEventDao gDAOAppUsageEventDao;
    private final GDAOAppPlaybackEventDao gDAOAppPlaybackEventDao;
    private final GDAOAppSongEventDao gDAOAppSongEventDao;
    private final GDAOAppPodcastEventDao gDAOAppPodcastEventDao;
    private final GDAOPodcastEpisodeDao gDAOPodcastEpisodeDao;
    private final GDAOCustomRadioDao gDAOCustomRadioDao;
    private final GDAOReminderDao gDAOReminderDao;
    private final GDAOSubscribedCalendarDao gDAOSubscribedCalendarDao;

    /**
     * daoConfigMap is keyed by DAO class and must hold an entry for each DAO used below; a missing
     * key makes get return null and the clone call throw NullPointerException, so the session is
     * never built. The type argument decides whether the DAOs cache loaded entities, and the same
     * type applies to all of them.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which runs the DAOs' statements and its
        // transaction helpers against it.
        super(db);

        // Cloning leaves the map's template untouched; the identity scope created next belongs
        // only to this copy, so other sessions built from the same map keep separate entity
        // caches.
        gDAOCountryDaoConfig = daoConfigMap.get(GDAOCountryDao.class).clone();
        gDAOCountryDaoConfig.initIdentityScope(type);

        gDAOStateDaoConfig = daoConfigMap.get(GDAOStateDao.class).clone();
        gDAOStateDaoConfig.initIdentityScope(type);

        gDAOCityDaoConfig = daoConfigMap.get(GDAOCityDao.class).clone();
        gDAOCityDaoConfig.initIdentityScope(type);

        gDAOGenreDaoConfig = daoConfigMap.get(GDAOGenreDao.class).clone();
        gDAOGenreDaoConfig.initIdentityScope(type);

        gDAOStreamDaoConfig = daoConfigMap.get(GDAOStreamDao.class).clone();
        gDAOStreamDaoConfig.initIdentityScope(type);

        gDAORadioDaoConfig = daoConfigMap.get(GDAORadioDao.class).clone();
        gDAORadioDaoConfig.initIdentityScope(type);

        gDAORadioCityDaoConfig = daoConfigMap.get(GDAORadioCityDao.class).clone();
        gDAORadioCityDaoConfig.initIdentityScope(type);

        gDAORadioGenreDaoConfig = daoConfigMap.get(GDAORadioGenreDao.class).clone();
        gDAORadioGenreDaoConfig.initIdentityScope(type);

        gDAORadioListDaoConfig = daoConfigMap.get(GDAORadioListDao.class).clone();
        gDAORadioListDaoConfig.initIdentityScope(type);

        gDAORadioListDetailDaoConfig = daoConfigMap.get(GDAORadioListDetailDao.class).clone();
        gDAORadioListDetailDaoConfig.initIdentityScope(type);

        gDAOPodcastDaoConfig = daoConfigMap.get(GDAOPodcastDao.class).clone();
        gDAOPodcastDaoConfig.initIdentityScope(type);

        gDAOTopDaoConfig = daoConfigMap.get(GDAOTopDao.class).clone();
        gDAOTopDaoConfig.initIdentityScope(type);

        gDAOUserSelectedEntityDaoConfig = daoConfigMap.get(GDAOUserSelectedEntityDao.class).clone();
        gDAOUserSelectedEntityDaoConfig.initIdentityScope(type);

        gDAOSettingsDaoConfig = daoConfigMap.get(GDAOSettingsDao.class).clone();
        gDAOSettingsDaoConfig.initIdentityScope(type);

        gDAOOperationDaoConfig = daoConfigMap.get(GDAOOperationDao.class).clone();
        gDAOOperationDaoConfig.initIdentityScope(type);

        gDAOAppUsageEventDaoConfig = daoConfigMap.get(GDAOAppUsageEventDao.class).clone();
        gDAOAppUsageEventDaoConfig.initIdentityScope(type);

        gDAOAppPlaybackEventDaoConfig = daoConfigMap.get(GDAOAppPlaybackEventDao.class).clone();
        gDAOAppPlaybackEventDaoConfig.initIdentityScope(type);

        gDAOAppSongEventDaoConfig = daoConfigMap.get(GDAOAppSongEventDao.class).clone();
        gDAOAppSongEventDaoConfig.initIdentityScope(type);

        gDAOAppPodcastEventDaoConfig = daoConfigMap.get(GDAOAppPodcastEventDao.class).clone();
        gDAOAppPodcastEventDaoConfig.initIdentityScope(type);

        gDAOPodcastEpisodeDaoConfig = daoConfigMap.get(GDAOPodcastEpisodeDao.class).clone();
        gDAOPodcastEpisodeDaoConfig.initIdentityScope(type);

        gDAOCustomRadioDaoConfig = daoConfigMap.get(GDAOCustomRadioDao.class).clone();
        gDAOCustomRadioDaoConfig.initIdentityScope(type);

        gDAOReminderDaoConfig = daoConfigMap.get(GDAOReminderDao.class).clone();
        gDAOReminderDaoConfig.initIdentityScope(type);

        gDAOSubscribedCalendarDaoConfig = daoConfigMap.get(GDAOSubscribedCalendarDao.class).clone();
        gDAOSubscribedCalendarDaoConfig.initIdentityScope(type);

        // Every config is cloned and scoped above before any DAO is built here, because each DAO
        // reads its config when constructed; passing this lets a DAO reach the session and,
        // through it, the other DAOs.
        gDAOCountryDao = new GDAOCountryDao(gDAOCountryDaoConfig, this);
        gDAOStateDao = new GDAOStateDao(gDAOStateDaoConfig, this);
        gDAOCityDao = new GDAOCityDao(gDAOCityDaoConfig, this);
        gDAOGenreDao = new GDAOGenreDao(gDAOGenreDaoConfig, this);
        gDAOStreamDao = new GDAOStreamDao(gDAOStreamDaoConfig, this);
        gDAORadioDao = new GDAORadioDao(gDAORadioDaoConfig, this);
        gDAORadioCityDao = new GDAORadioCityDao(gDAORadioCityDaoConfig, this);
        gDAORadioGenreDao = new GDAORadioGenreDao(gDAORadioGenreDaoConfig, this);
        gDAORadioListDao = new GDAORadioListDao(gDAORadioListDaoConfig, this);
        gDAORadioListDetailDao = new GDAORadioListDetailDao(gDAORadioListDetailDaoConfig, this);
        gDAOPodcastDao = new GDAOPodcastDao(gDAOPodcastDaoConfig, this);
        gDAOTopDao = new GDAOTopDao(gDAOTopDaoConfig, this);
        gDAOUserSelectedEntityDao = new GDAOUserSelectedEntityDao(gDAOUserSelectedEntityDaoConfig, this);
        gDAOSettingsDao = new GDAOSettingsDao(gDAOSettingsDaoConfig, this);
        gDAOOperationDao = new GDAOOperationDao(gDAOOperationDaoConfig, this);
        gDAOAppUsageEventDao = new GDAOAppUsageEventDao(gDAOAppUsageEventDaoConfig, this);
        gDAOAppPlaybackEventDao = new GDAOAppPlaybackEventDao(gDAOAppPlaybackEventDaoConfig, this);
        gDAOAppSongEventDao = new GDAOAppSongEventDao(gDAOAppSongEventDaoConfig, this);
        gDAOAppPodcastEventDao = new GDAOAppPodcastEventDao(gDAOAppPodcastEventDaoConfig, this);
        gDAOPodcastEpisodeDao = new GDAOPodcastEpisodeDao(gDAOPodcastEpisodeDaoConfig, this);
        gDAOCustomRadioDao = new GDAOCustomRadioDao(gDAOCustomRadioDaoConfig, this);
        gDAOReminderDao = new GDAOReminderDao(gDAOReminderDaoConfig, this);
        gDAOSubscribedCalendarDao = new GDAOSubscribedCalendarDao(gDAOSubscribedCalendarDaoConfig, this);

        // Keys here are entity classes, not DAO classes as in daoConfigMap, so the base session's
        // generic calls such as insert or load pick the DAO from the object's class; an entity
        // class left out would make those calls fail for it.
        registerDao(GDAOCountry.class, gDAOCountryDao);
        registerDao(GDAOState.class, gDAOStateDao);
        registerDao(GDAOCity.class, gDAOCityDao);
        registerDao(GDAOGenre.class, gDAOGenreDao);
        registerDao(GDAOStream.class, gDAOStreamDao);
        registerDao(GDAORadio.class, gDAORadioDao);
        registerDao(GDAORadioCity.class, gDAORadioCityDao);
        registerDao(GDAORadioGenre.class, gDAORadioGenreDao);
        registerDao(GDAORadioList.class, gDAORadioListDao);
        registerDao(GDAORadioListDetail.class, gDAORadioListDetailDao);
        registerDao(GDAOPodcast.class, gDAOPodcastDao);
        registerDao(GDAOTop.class, gDAOTopDao);
        registerDao(GDAOUserSelectedEntity.class, gDAOUserSelectedEntityDao);
        registerDao(GDAOSettings.class, gDAOSettingsDao);
        registerDao(GDAOOperation.class, gDAOOperationDao);
        registerDao(GDAOAppUsageEvent.class, gDAOAppUsageEventDao);
        registerDao(GDAOAppPlaybackEvent.class, gDAOAppPlaybackEventDao);
        registerDao(GDAOAppSongEvent.class, gDAOAppSongEventDao);
        registerDao(GDAOAppPodcastEvent.class, gDAOAppPodcastEventDao);
        registerDao(GDAOPodcastEpisode.class, gDAOPodcastEpisodeDao);
        registerDao(GDAOCustomRadio.class, gDAOCustomRadioDao);
        registerDao(GDAOReminder.class, gDAOReminderDao);
        registerDao(GDAOSubscribedCalendar.class, gDAOSubscribedCalendarDao);
    }

    /**
     * Empties every entity cache of this session, so later loads build fresh objects from the
     * database instead of returning instances already held; rows in the database and objects
     * already handed to callers are not changed.
     */
    public void clear() {
        gDAOCountryDaoConfig.getIdentityScope().clear();
        gDAOStateDaoConfig.getIdentityScope().clear();
        gDAOCityDaoConfig.getIdentityScope().clear();
        gDAOGenreDaoConfig.getIdentityScope().clear();
        gDAOStreamDaoConfig.getIdentityScope().clear();
        gDAORadioDaoConfig.getIdentityScope().clear();
        gDAORadioCityDaoConfig.getIdentityScope().clear();
        gDAORadioGenreDaoConfig.getIdentityScope().clear();
        gDAORadioListDaoConfig.getIdentityScope().clear();
        gDAORadioListDetailDaoConfig.getIdentityScope().clear();
        gDAOPodcastDaoConfig.getIdentityScope().clear();
        gDAOTopDaoConfig.getIdentityScope().clear();
        gDAOUserSelectedEntityDaoConfig.getIdentityScope().clear();
        gDAOSettingsDaoConfig.getIdentityScope().clear();
        gDAOOperationDaoConfig.getIdentityScope().clear();
        gDAOAppUsageEventDaoConfig.getIdentityScope().clear();
        gDAOAppPlaybackEventDaoConfig.getIdentityScope().clear();
        gDAOAppSongEventDaoConfig.getIdentityScope().clear();
        gDAOAppPodcastEventDaoConfig.getIdentityScope().clear();
        gDAOPodcastEpisodeDaoConfig.getIdentityScope().clear();
        gDAOCustomRadioDaoConfig.getIdentityScope().clear();
        gDAOReminderDaoConfig.getIdentityScope().clear();
        gDAOSubscribedCalendarDaoConfig.getIdentityScope().clear();
    }

    /**
     * Like every getter below, this only returns the field set in the constructor and never
     * creates or looks up a DAO.
     */
    public GDAOAppPlaybackEventDao getGDAOAppPlaybackEventDao() {
        return gDAOAppPlaybackEventDao;
    }

    public GDAOAppPodcastEventDao getGDAOAppPodcastEventDao() {
        return gDAOAppPodcastEventDao;
    }

    public GDAOAppSongEventDao getGDAOAppSongEventDao() {
        return gDAOAppSongEventDao;
    }

    public GDAOAppUsageEventDao getGDAOAppUsageEventDao() {
        return gDAOAppUsageEventDao;
    }

    /**
     * Shares the session's database and identity scope type with every other DAO here, and clear()
     * also drops the entities it has cached.
     */
    public GDAOCityDao getGDAOCityDao() {
        return gDAOCityDao;
    }

    public GDAOCountryDao getGDAOCountryDao() {
        return gDAOCountryDao;
    }

    public GDAOCustomRadioDao getGDAOCustomRadioDao() {
        return gDAOCustomRadioDao;
    }

    public GDAOGenreDao getGDAOGenreDao() {
        return gDAOGenreDao;
    }

    /**
     * Entities loaded through this DAO go into the scope of the gDAOOperationDaoConfig clone, not
     * the shared template in daoConfigMap.
     */
    public GDAOOperationDao getGDAOOperationDao() {
        return gDAOOperationDao;
    }

    public GDAOPodcastDao getGDAOPodcastDao() {
        return gDAOPodcastDao;
    }

    public GDAOPodcastEpisodeDao getGDAOPodcastEpisodeDao() {
        return gDAOPodcastEpisodeDao;
    }

    public GDAORadioCityDao getGDAORadioCityDao() {
        return gDAORadioCityDao;
    }

    /**
     * GDAORadio was registered with this same instance, so generic session calls on a GDAORadio
     * object reach the DAO returned here.
     */
    public GDAORadioDao getGDAORadioDao() {
        return gDAORadioDao;
    }

    public GDAORadioGenreDao getGDAORadioGenreDao() {
        return gDAORadioGenreDao;
    }

    public GDAORadioListDao getGDAORadioListDao() {
        return gDAORadioListDao;
    }

    public GDAORadioListDetailDao getGDAORadioListDetailDao() {
        return gDAORadioListDetailDao;
    }

    /**
     * With an identity scope of type Session, loading the same reminder key twice through this DAO
     * yields one object until clear() runs.
     */
    public GDAOReminderDao getGDAOReminderDao() {
        return gDAOReminderDao;
    }

    public GDAOSettingsDao getGDAOSettingsDao() {
        return gDAOSettingsDao;
    }

    public GDAOStateDao getGDAOStateDao() {
        return gDAOStateDao;
    }

    public GDAOStreamDao getGDAOStreamDao() {
        return gDAOStreamDao;
    }

    /**
     * The returned DAO writes to the SQLiteDatabase passed to the constructor, so its changes are
     * visible to every other DAO of this session.
     */
    public GDAOSubscribedCalendarDao getGDAOSubscribedCalendarDao() {
        return gDAOSubscribedCalendarDao;
    }

    /**
     * Bound to this session; a DAO from another DaoSession keeps its own identity scope, so the
     * entities it caches are separate from these.
     */
    public GDAOTopDao getGDAOTopDao() {
        return gDAOTopDao;
    }

    /**
     * Adding a DAO means a config field, a DAO field, a clone-and-scope step, a construction, a
     * registerDao line, a clear() line and a getter, each in its own section above.
     */
    public GDAOUserSelectedEntityDao getGDAOUserSelectedEntityDao() {
        return gDAOUserSelectedEntityDao;
    }
}
