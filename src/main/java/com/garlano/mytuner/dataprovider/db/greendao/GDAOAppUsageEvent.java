/*
 * Plain data holder for one row of the "app_usage_events" table: a session id string, a date
 * string and a startup flag. GDAOAppUsageEventDao builds it from cursor rows and reads it through
 * the getters when binding statements.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "app_usage_events".
 */
public class GDAOAppUsageEvent {

    /**
     * Null until the first insert; the DAO then sets it to the row id SQLite assigned.
     */
    private Long id;
    private String session_id;
    private String date;
    /**
     * Primitive, so it defaults to false and maps to a NOT NULL column.
     */
    private boolean startup;

    public GDAOAppUsageEvent() {
    }

    public GDAOAppUsageEvent(Long id) {
        this.id = id;
    }

    public GDAOAppUsageEvent(Long id, String session_id, String date, boolean startup) {
        this.id = id;
        this.session_id = session_id;
        this.date = date;
        this.startup = startup;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getStartup() {
        return startup;
    }

    public void setStartup(boolean startup) {
        this.startup = startup;
    }

}
