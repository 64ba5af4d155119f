/*
 * One reminder row as public, mutable fields: two long times, several text fields and a long
 * radioId. The empty constructor leaves the longs at 0 and the strings null.
 */
package database.entities;

/**
 * Entity of table "reminder", read and written by GDAOReminderDao.
 */
public final class Reminder {
    public long id;
    public String title;
    public String subtitle;
    public long startTime;
    public long endTime;
    /**
     * weekday, timeZone and date are kept as plain strings; nothing here parses or checks their
     * format.
     */
    public String weekday;
    public String timeZone;
    public long radioId;
    public String date;

    public Reminder(long id, String title, String subtitle, long startTime, long endTime, String weekday, String timeZone, long radioId, String date) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.startTime = startTime;
        this.endTime = endTime;
        this.weekday = weekday;
        this.timeZone = timeZone;
        this.radioId = radioId;
        this.date = date;
    }

    public Reminder() {
    }
}
