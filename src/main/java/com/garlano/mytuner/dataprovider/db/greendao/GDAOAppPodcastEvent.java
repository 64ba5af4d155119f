/*
 * Plain holder for one row of app_podcasts_events, with one field per column, filled and read by
 * GDAOAppPodcastEventDao.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "app_podcasts_events".
 */
public class GDAOAppPodcastEvent {

    /**
     * Null until the row is inserted, when the DAO writes the generated row id back.
     */
    private Long id;
    /**
     * podcast, episode and time_played are plain longs with NOT NULL columns, so an unset value is
     * stored as 0.
     */
    private long podcast;
    private long episode;
    /**
     * Dates are kept as the text given and may be null.
     */
    private String start_date;
    private String play_date;
    private long time_played;
    /**
     * Stored as the integer 1 or 0.
     */
    private boolean success;

    public GDAOAppPodcastEvent() {
    }

    public GDAOAppPodcastEvent(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is the column order that the DAO's readEntity relies on.
     */
    public GDAOAppPodcastEvent(Long id, long podcast, long episode, String start_date, String play_date, long time_played, boolean success) {
        this.id = id;
        this.podcast = podcast;
        this.episode = episode;
        this.start_date = start_date;
        this.play_date = play_date;
        this.time_played = time_played;
        this.success = success;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPodcast() {
        return podcast;
    }

    public void setPodcast(long podcast) {
        this.podcast = podcast;
    }

    public long getEpisode() {
        return episode;
    }

    public void setEpisode(long episode) {
        this.episode = episode;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getPlay_date() {
        return play_date;
    }

    public void setPlay_date(String play_date) {
        this.play_date = play_date;
    }

    public long getTime_played() {
        return time_played;
    }

    public void setTime_played(long time_played) {
        this.time_played = time_played;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
