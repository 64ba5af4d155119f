package dbmodel;

/**
 * Entity of table "playlist", read and written by GDAOPlaylistDao.
 */
public final class PlaylistRecord {
    public long id;
    public int type;
    public String name;
    public String imageUrl;

    public PlaylistRecord(long id, int type, String name, String imageUrl) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public PlaylistRecord() {
    }
}
