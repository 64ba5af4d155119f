/*
 * Plain data holder for one usage event row: a session id, a date string and a startup flag. The
 * id is boxed and so may be null.
 */
package database.entities;

/**
 * Entity of table "app_usage_events", read and written by GDAOAppUsageEventsDao.
 */
public final class AppUsageEvents {
    public Long id;
    public String sessionId;
    public String date;
    public boolean startup;

    public AppUsageEvents(Long id, String sessionId, String date, boolean startup) {
        this.id = id;
        this.sessionId = sessionId;
        this.date = date;
        this.startup = startup;
    }

    /**
     * Leaves id, sessionId and date null and startup false.
     */
    public AppUsageEvents() {
    }
}
