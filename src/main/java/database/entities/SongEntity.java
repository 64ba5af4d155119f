/*
 * One song row as public, mutable fields: a primitive long id and seven strings, among them
 * several links and a country code. Nothing here checks or formats them, and the empty constructor
 * leaves id at 0 and every string null.
 */
package database.entities;

/**
 * Entity of table "tops", read and written by GDAOTopsDao.
 */
public final class SongEntity {
    public long id;
    public String name;
    public String artist;
    public String spotifyId;
    public String streamUrl;
    public String itunesUrl;
    public String imageUrl;
    public String countryCode;

    public SongEntity(long id, String name, String artist, String spotifyId, String streamUrl, String itunesUrl, String imageUrl, String countryCode) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.spotifyId = spotifyId;
        this.streamUrl = streamUrl;
        this.itunesUrl = itunesUrl;
        this.imageUrl = imageUrl;
        this.countryCode = countryCode;
    }

    public SongEntity() {
    }
}
