package database.entities;

/**
 * Entity of table "custom_radios", read and written by GDAOCustomRadiosDao.
 */
public final class DaoCustomRadio {
    public long id;
    public String name;
    public String url;
    public long timestamp;

    public DaoCustomRadio(long id, String name, String url, long timestamp) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.timestamp = timestamp;
    }

    public DaoCustomRadio() {
    }
}
