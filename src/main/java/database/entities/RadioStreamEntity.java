/*
 * One stream row as public, mutable fields; the empty constructor leaves each field at its Java
 * default, 0 for numbers and null for url.
 */
package database.entities;

/**
 * Entity of table "stream", read and written by GDAOStreamDao.
 */
public final class RadioStreamEntity {
    public long id;
    public long radio;
    public int quality;
    public String url;
    public int rank;

    public RadioStreamEntity(long id, long radio, int quality, String url, int rank) {
        this.id = id;
        this.radio = radio;
        this.quality = quality;
        this.url = url;
        this.rank = rank;
    }

    public RadioStreamEntity() {
    }
}
