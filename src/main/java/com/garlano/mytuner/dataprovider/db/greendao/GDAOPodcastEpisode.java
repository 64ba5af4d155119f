package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "podcast_episode".
 */
public class GDAOPodcastEpisode {

    private Long id;
    /**
     * Primitive, so an episode built with the no-argument or id-only constructor has rank 0 until
     * it is set.
     */
    private long rank;
    private String title;
    private String publish_date;
    /**
     * current_time and total_time are stored as plain longs; nothing here checks that current_time
     * stays at or below total_time.
     */
    private long current_time;
    private long total_time;
    /**
     * A plain long with no relation object attached, so loading an episode fetches no image row.
     */
    private long image_id;
    private String filename;

    public GDAOPodcastEpisode() {
    }

    public GDAOPodcastEpisode(Long id) {
        this.id = id;
    }

    public GDAOPodcastEpisode(Long id, long rank, String title, String publish_date, long current_time, long total_time, long image_id, String filename) {
        this.id = id;
        this.rank = rank;
        this.title = title;
        this.publish_date = publish_date;
        this.current_time = current_time;
        this.total_time = total_time;
        this.image_id = image_id;
        this.filename = filename;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public long getImage_id() {
        return image_id;
    }

    public void setImage_id(long image_id) {
        this.image_id = image_id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

}
