/*
 * Plain data holder for one podcast episode row: its rank, title and publish date string, current
 * and total times, an image id and a file name. The id is a primitive long, never null.
 */
package database.entities;

/**
 * Entity of table "podcast_episode", read and written by GDAOPodcastEpisodeDao.
 */
public final class EpisodeRecord {
    public long id;
    public int rank;
    public String title;
    public String publishDate;
    public long currentTime;
    public long totalTime;
    public long imageId;
    public String filename;

    public EpisodeRecord(long id, int rank, String title, String publishDate, long currentTime, long totalTime, long imageId, String filename) {
        this.id = id;
        this.rank = rank;
        this.title = title;
        this.publishDate = publishDate;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        this.imageId = imageId;
        this.filename = filename;
    }

    /**
     * Leaves the strings null and every number zero.
     */
    public EpisodeRecord() {
    }
}
