/*
 * One user-selected entry as public, mutable fields: an id, a type and subtype, a timestamp and
 * nOrd. The empty constructor leaves every field at 0, since all are primitives.
 */
package database.entities;

/**
 * Entity of table "user_selected_entities", read and written by GDAOUserSelectedEntitiesDao.
 */
public final class UserSelectedEntitiesEntity {
    public long id;
    public int type;
    public int subtype;
    public long timestamp;
    public int nOrd;

    public UserSelectedEntitiesEntity(long id, int type, int subtype, long timestamp, int nOrd) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.timestamp = timestamp;
        this.nOrd = nOrd;
    }

    public UserSelectedEntitiesEntity() {
    }
}
