/*
 * Holds one playback record as public fields with no validation or conversion; dates stay strings
 * and success stays an int.
 */
package database.entities;

/**
 * Entity of table "app_playback_events", read and written by GDAOAppPlaybackEventsDao.
 */
public final class AppPlaybackEvent {
    /**
     * Boxed, so a record can carry no id at all, unlike the primitive radio, which defaults to 0.
     */
    public Long id;
    public long radio;
    public String startDate;
    public String playDate;
    public String endDate;
    public int success;
    public int stream;
    public String streamUrl;
    public boolean metadata;
    public String errorDomain;
    public int errorCode;
    public String errorDescription;
    public String source;

    public AppPlaybackEvent(Long id, long radio, String startDate, String playDate, String endDate, int success, int stream, String streamUrl, boolean metadata, String errorDomain, int errorCode, String errorDescription, String source) {
        this.id = id;
        this.radio = radio;
        this.startDate = startDate;
        this.playDate = playDate;
        this.endDate = endDate;
        this.success = success;
        this.stream = stream;
        this.streamUrl = streamUrl;
        this.metadata = metadata;
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.source = source;
    }

    /**
     * Leaves every reference field null, the numbers 0 and metadata false until fields are
     * assigned.
     */
    public AppPlaybackEvent() {
    }
}
