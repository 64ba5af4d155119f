package database.entities;

/**
 * dueAt is a plain long. The empty constructor leaves it at 0 and message null.
 */
public final class ReminderEntry {
    public long id;
    public String message;
    public long dueAt;

    public ReminderEntry(long id, String message,long dueAt){
        this.id = id;
        this.message = message;
        this.dueAt = dueAt;
    }
    public ReminderEntry(){
    }
}
