/*
 * Plain holder for one row of app_playback_events, with one field per column and no logic;
 * GDAOAppPlaybackEventDao reads and writes it through the getters, setters and the full
 * constructor.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "app_playback_events".
 */
public class GDAOAppPlaybackEvent {

    /**
     * Null until the row is inserted; the DAO then writes the new row id here, and later updates
     * and deletes go by this non-null id.
     */
    private Long id;
    /**
     * Primitive fields map to NOT NULL columns, so an entity built with the empty constructor
     * stores 0 for radio and stream and false for both flags.
     */
    private long radio;
    /**
     * Dates are kept as text exactly as given; nothing here parses or checks their format.
     */
    private String start_date;
    private String play_date;
    private String end_date;
    /**
     * Booleans go to the table as the integers 1 and 0.
     */
    private boolean success;
    private long stream;
    private String stream_url;
    private boolean metadata;
    /**
     * The three error fields may be null, and each null is stored as SQL NULL.
     */
    private String error_domain;
    private String error_code;
    private String error_description;
    private String source;

    public GDAOAppPlaybackEvent() {
    }

    public GDAOAppPlaybackEvent(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the column order, which is the order readEntity passes cursor values in;
     * adding a column means changing this signature and that call together.
     */
    public GDAOAppPlaybackEvent(Long id, long radio, String start_date, String play_date, String end_date, boolean success, long stream, String stream_url, boolean metadata, String error_domain, String error_code, String error_description, String source) {
        this.id = id;
        this.radio = radio;
        this.start_date = start_date;
        this.play_date = play_date;
        this.end_date = end_date;
        this.success = success;
        this.stream = stream;
        this.stream_url = stream_url;
        this.metadata = metadata;
        this.error_domain = error_domain;
        this.error_code = error_code;
        this.error_description = error_description;
        this.source = source;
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

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getStream() {
        return stream;
    }

    public void setStream(long stream) {
        this.stream = stream;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public boolean getMetadata() {
        return metadata;
    }

    public void setMetadata(boolean metadata) {
        this.metadata = metadata;
    }

    public String getError_domain() {
        return error_domain;
    }

    public void setError_domain(String error_domain) {
        this.error_domain = error_domain;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
