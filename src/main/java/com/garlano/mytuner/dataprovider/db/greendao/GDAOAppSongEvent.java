/*
 * Plain data holder for one row of the "app_song_events" table, which links a radio id and a song
 * id with free-text metadata, start and end dates kept as strings, and two flags.
 * GDAOAppSongEventDao fills it from a cursor through the full constructor or the setters, and
 * reads it back through the getters when binding insert and update statements.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "app_song_events".
 */
public class GDAOAppSongEvent {

    /**
     * Boxed so it can be null before the first insert, letting SQLite assign the AUTOINCREMENT
     * key; the DAO then writes the new row id back here.
     */
    private Long id;
    /**
     * Primitive, so a new object holds 0 until set; the matching column is NOT NULL and can never
     * be read back as null.
     */
    private long radio;
    private long song;
    private String metadata;
    /**
     * Both dates are kept as whatever string the caller sets; nothing here parses or checks the
     * format, and either may be null.
     */
    private String start_date;
    private String end_date;
    /**
     * Stored by the DAO as INTEGER 1 or 0; any non-zero value read back counts as true.
     */
    private boolean was_zapping;
    private boolean increased_volume;

    public GDAOAppSongEvent() {
    }

    public GDAOAppSongEvent(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order the DAO reads, so id comes from column offset+0 and
     * increased_volume from offset+7.
     */
    public GDAOAppSongEvent(Long id, long radio, long song, String metadata, String start_date, String end_date, boolean was_zapping, boolean increased_volume) {
        this.id = id;
        this.radio = radio;
        this.song = song;
        this.metadata = metadata;
        this.start_date = start_date;
        this.end_date = end_date;
        this.was_zapping = was_zapping;
        this.increased_volume = increased_volume;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRadio() {
        return radio;
    }

    public void setRadio(long radio) {
        this.radio = radio;
    }

    public long getSong() {
        return song;
    }

    public void setSong(long song) {
        this.song = song;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public boolean getWas_zapping() {
        return was_zapping;
    }

    public void setWas_zapping(boolean was_zapping) {
        this.was_zapping = was_zapping;
    }

    public boolean getIncreased_volume() {
        return increased_volume;
    }

    public void setIncreased_volume(boolean increased_volume) {
        this.increased_volume = increased_volume;
    }

}
