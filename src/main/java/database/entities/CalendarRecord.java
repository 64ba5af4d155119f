/*
 * Plain data holder for one subscribed calendar row, linking a team and a radio to a subscribe
 * URL, a country and a last reminder timestamp. Only id is boxed and can be null.
 */
package database.entities;

/**
 * Entity of table "subscribed_calendars", read and written by GDAOSubscribedCalendarsDao.
 */
public final class CalendarRecord {
    public Long id;
    public long teamid;
    public long radioid;
    public String teamName;
    public String subscribeUrl;
    public long countryId;
    public long lastReminderTimestamp;

    public CalendarRecord(Long id, long teamid, long radioid, String teamName, String subscribeUrl, long countryId, long lastReminderTimestamp) {
        this.id = id;
        this.teamid = teamid;
        this.radioid = radioid;
        this.teamName = teamName;
        this.subscribeUrl = subscribeUrl;
        this.countryId = countryId;
        this.lastReminderTimestamp = lastReminderTimestamp;
    }

    /**
     * Leaves id and the strings null and the numeric fields zero.
     */
    public CalendarRecord() {
    }
}
