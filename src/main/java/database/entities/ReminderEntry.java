package database.entities;

/**
 * Entity of table "event", read and written by GDAOEventDao.
 */
public final class ReminderEntry {
    public long id;
    public String title;
    public long startDate;

    public ReminderEntry(long id, String title, long startDate) {
        this.id = id;
        this.title = title;
        this.startDate = startDate;
    }

    public ReminderEntry() {
    }
}
