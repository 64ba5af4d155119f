package com.garlano.mytuner.dataprovider.db.greendao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "radio".
 */
public class GDAORadio {

    private Long id;
    private String name;
    private long ord;
    private long country;
    private String image_url;
    /**
     * Primitive booleans default to false on objects created with the no-argument or id-only
     * constructor.
     */
    private boolean hidden;
    private boolean has_metadata;
    private boolean ignore_metadata;
    private String geolocation_codes;
    private String status;
    private String subtitle;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Null means not loaded yet; once set, it is reused until resetGDAOStreamList clears it.
     */
    private List<GDAOStream> gDAOStreamList;

    public GDAORadio() {
    }

    public GDAORadio(Long id) {
        this.id = id;
    }

    public GDAORadio(Long id, String name, long ord, long country, String image_url, boolean hidden, boolean has_metadata, boolean ignore_metadata, String geolocation_codes, String status, String subtitle) {
        this.id = id;
        this.name = name;
        this.ord = ord;
        this.country = country;
        this.image_url = image_url;
        this.hidden = hidden;
        this.has_metadata = has_metadata;
        this.ignore_metadata = ignore_metadata;
        this.geolocation_codes = geolocation_codes;
        this.status = status;
        this.subtitle = subtitle;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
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

    public long getOrd() {
        return ord;
    }

    public void setOrd(long ord) {
        this.ord = ord;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getHas_metadata() {
        return has_metadata;
    }

    public void setHas_metadata(boolean has_metadata) {
        this.has_metadata = has_metadata;
    }

    public boolean getIgnore_metadata() {
        return ignore_metadata;
    }

    public void setIgnore_metadata(boolean ignore_metadata) {
        this.ignore_metadata = ignore_metadata;
    }

    public String getGeolocation_codes() {
        return geolocation_codes;
    }

    public void setGeolocation_codes(String geolocation_codes) {
        this.geolocation_codes = geolocation_codes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** To-many relationship to the radio's streams, resolved on first access. */
    public List<GDAOStream> getGDAOStreamList() {
        // The fast path reads the cached list without locking; the lock is only taken when the
        // list has to be stored.
        if (gDAOStreamList == null) {
            // An entity built with new and never loaded or inserted through a session has no
            // DaoSession, so it cannot run the stream query.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Selects streams whose Radio column equals this radio's id, sorted by Rank ascending;
            // a radio with no streams gets an empty list, not null.
            List<GDAOStream> gDAOStreamListNew = daoSession.getGDAOStreamDao().queryBuilder()
                    .where(GDAOStreamDao.Properties.Radio.eq(id)).orderAsc(GDAOStreamDao.Properties.Rank).list();
            // Two threads may both run the query, but the check inside the lock keeps only the
            // first result, so every caller sees the same list object.
            synchronized (this) {
                if (gDAOStreamList == null) {
                    gDAOStreamList = gDAOStreamListNew;
                }
            }
        }
        // Callers share this cached list; streams added later do not appear in it until
        // resetGDAOStreamList is called.
        return gDAOStreamList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGDAOStreamList() {
        // Synchronized on the same monitor as the store in getGDAOStreamList, so a reset cannot
        // interleave with a half-finished assignment.
        gDAOStreamList = null;
    }

    // KEEP METHODS - put your custom methods here
    /** The subtitle to show: the row's own, or nothing. */
    public String getSubtitle(android.content.Context context) {
        // A null subtitle becomes the empty string, so callers never receive null from this
        // overload.
        return subtitle != null ? subtitle : "";
    }
    // KEEP METHODS END

}
