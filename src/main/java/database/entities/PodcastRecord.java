/*
 * Plain data holder for one podcast row: name, description, artist, stream and image URLs, and a
 * country code, all strings except the primitive long id.
 */
package database.entities;

/**
 * Entity of table "podcasts", read and written by GDAOPodcastsDao.
 */
public final class PodcastRecord {
    public long id;
    public String name;
    public String description;
    public String artist;
    public String streamUrl;
    public String imageUrl;
    public String countryCode;

    public PodcastRecord(long id, String name, String description, String artist, String streamUrl, String imageUrl, String countryCode) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.artist = artist;
        this.streamUrl = streamUrl;
        this.imageUrl = imageUrl;
        this.countryCode = countryCode;
    }

    /**
     * Leaves id zero and every string null.
     */
    public PodcastRecord() {
    }
}
