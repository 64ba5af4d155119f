/*
 * Data holder for one row of the "city" table that also resolves its country and state ids into
 * GDAOCountry and GDAOState objects on demand. GDAOCityDao fills the plain fields and hands the
 * entity a DaoSession through __setDaoSession. Each getter for a related object loads it through
 * that session the first time, then caches it along with the key it was loaded for. The cache is
 * reused until the id field changes.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "city".
 */
public class GDAOCity {

    private Long id;
    private String name;
    /**
     * Boxed, so a city may have no state; country is a primitive and must always hold a value.
     */
    private Long state;
    private long country;
    private float latitude;
    private float longitude;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached country and the key it was loaded for; when the key no longer matches the country
     * field, the cache is stale.
     */
    private GDAOCountry countryObject;
    private Long countryObject__resolvedKey;

    /**
     * Same caching pair for the state relation; a null state key means no state object.
     */
    private GDAOState stateObject;
    private Long stateObject__resolvedKey;

    public GDAOCity() {
    }

    public GDAOCity(Long id) {
        this.id = id;
    }

    public GDAOCity(Long id, String name, Long state, long country, float latitude, float longitude) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The DAO sets this when it attaches the entity; objects built by hand keep a null
        // session, so the relation getters throw for them.
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getState() {
        return state;
    }

    public void setState(Long state) {
        this.state = state;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /** To-one relationship, resolved on first access. */
    public GDAOCountry getCountryObject() {
        // The primitive country is boxed, so the key compared below is never null.
        Long __key = this.country;
        // Loads only when nothing has been resolved yet or the id changed; for example, after
        // resolving country 3, setCountry(5) makes the next call load country 5.
        if (countryObject__resolvedKey == null || !countryObject__resolvedKey.equals(__key)) {
            // Without a session there is no DAO to load from, so the call fails instead of
            // returning a stale or empty object.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAOCountry countryObjectNew = __key == null ? null : daoSession.getGDAOCountryDao().load(__key);
            // The object and its key are stored together under the lock so another thread never
            // sees one updated without the other.
            synchronized (this) {
                countryObject = countryObjectNew;
                countryObject__resolvedKey = __key;
            }
        }
        return countryObject;
    }

    /** To-one relationship, resolved on first access. */
    public GDAOState getStateObject() {
        // The state key may be null; then no load happens, and the stored resolved key stays null.
        Long __key = this.state;
        // With a null state the resolved key stays null, so this test repeats on each call, but
        // the null key below skips the load and null is returned.
        if (stateObject__resolvedKey == null || !stateObject__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // load may return null if no state row has this id, and that null is cached for the
            // key.
            GDAOState stateObjectNew = __key == null ? null : daoSession.getGDAOStateDao().load(__key);
            synchronized (this) {
                stateObject = stateObjectNew;
                stateObject__resolvedKey = __key;
            }
        }
        return stateObject;
    }

}
