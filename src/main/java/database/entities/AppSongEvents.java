/*
 * Plain data holder for one song event row: the radio, the song, its metadata, start and end dates
 * kept as strings, and two int flags. Only id is a boxed Long and so may be null.
 */
package database.entities;

/**
 * Entity of table "app_song_events", read and written by GDAOAppSongEventsDao.
 */
public final class AppSongEvents {
    public Long id;
    public long radio;
    public long song;
    public String metadata;
    public String startDate;
    public String endDate;
    public int wasZapping;
    public int increasedVolume;

    public AppSongEvents(Long id, long radio, long song, String metadata, String startDate, String endDate, int wasZapping, int increasedVolume) {
        this.id = id;
        this.radio = radio;
        this.song = song;
        this.metadata = metadata;
        this.startDate = startDate;
        this.endDate = endDate;
        this.wasZapping = wasZapping;
        this.increasedVolume = increasedVolume;
    }

    /**
     * Leaves every field at its Java default: null for id and the strings, zero for the numbers.
     */
    public AppSongEvents() {
    }
}
