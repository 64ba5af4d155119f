/*
 * Holds one row of the "reminder" table. The key is a String id supplied by the caller, and every
 * other field is nullable. __setDaoSession stores the session and pulls this entity's
 * GDAOReminderDao from it. delete then goes through that DAO, so it works only after a session has
 * been set.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "reminder".
 */
public class GDAOReminder {

    private String id;
    private String title;
    private String subtitle;
    /**
     * Start and end times are boxed Longs, so null means no value is stored and maps to a NULL
     * column.
     */
    private Long start_time;
    private Long end_time;
    private String weekday;
    private String time_zone;
    private Long radio_id;
    private String date;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GDAOReminderDao myDao;

    public GDAOReminder() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao, after which delete throws.
        myDao = daoSession != null ? daoSession.getGDAOReminderDao() : null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only in __setDaoSession, so an entity built with new and never given a
        // session fails here with DaoException.
        if (myDao == null) {
            throw new de.greenrobot.dao.DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Sets only the id; all other fields stay null.
     */
    public GDAOReminder(String id) {
        this.id = id;
    }

    public GDAOReminder(String id, String title, String subtitle, Long start_time, Long end_time, String weekday, String time_zone, Long radio_id, String date) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.start_time = start_time;
        this.end_time = end_time;
        this.weekday = weekday;
        this.time_zone = time_zone;
        this.radio_id = radio_id;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Long getStart_time() {
        return start_time;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public Long getRadio_id() {
        return radio_id;
    }

    public void setRadio_id(Long radio_id) {
        this.radio_id = radio_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
