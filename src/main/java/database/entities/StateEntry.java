package database.entities;

/**
 * Entity of table "state", read and written by GDAOStateDao.
 */
public final class StateEntry {
    public long id;
    public String name;
    public long country;

    public StateEntry(long id, String name, long country) {
        this.id = id;
        this.name = name;
        this.country = country;
    }

    public StateEntry() {
    }
}
