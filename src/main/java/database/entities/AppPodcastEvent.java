/*
 * Holds one podcast listening record as public fields, with the podcast and episode ids as
 * primitive longs.
 */
package database.entities;

/**
 * Entity of table "app_podcasts_events", read and written by GDAOAppPodcastsEventsDao.
 */
public final class AppPodcastEvent {
    /**
     * Boxed and nullable, unlike podcast and episode, which are 0 after the no-argument
     * constructor.
     */
    public Long id;
    public long podcast;
    public long episode;
    public String startDate;
    public String playDate;
    public String timePlayed;
    public int success;

    public AppPodcastEvent(Long id, long podcast, long episode, String startDate, String playDate, String timePlayed, int success) {
        this.id = id;
        this.podcast = podcast;
        this.episode = episode;
        this.startDate = startDate;
        this.playDate = playDate;
        this.timePlayed = timePlayed;
        this.success = success;
    }

    public AppPodcastEvent() {
    }
}
