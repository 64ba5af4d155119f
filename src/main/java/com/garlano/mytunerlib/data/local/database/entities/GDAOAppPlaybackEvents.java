/*
 * Holds one app playback event record as plain mutable fields with getters and setters and no
 * logic of its own. Values go in through the full constructor or the setters and come back out
 * unchanged through the getters; the no-arg constructor leaves every field at its default.
 */
package com.garlano.mytunerlib.data.local.database.entities;

public class GDAOAppPlaybackEvents {

    /**
     * id is a boxed Long, so unlike the primitive fields it can be null. An object from the no-arg
     * constructor starts with id null, radio, success, stream and errorCode at 0, metadata false,
     * and the Strings null.
     */
    private Long id;
    private long radio;
    /**
     * The three dates are kept as Strings exactly as given; nothing here parses them or checks
     * their format or order.
     */
    private String startDate;
    private String playDate;
    private String endDate;
    private int success;
    private int stream;
    private String streamUrl;
    private boolean metadata;
    private String errorDomain;
    private int errorCode;
    private String errorDescription;
    private String source;

    public GDAOAppPlaybackEvents() {
    }

    /**
     * Arguments are positional in field order. startDate, playDate and endDate share a type, as do
     * success, stream and errorCode, so arguments swapped among them still compile and are stored
     * in the wrong fields.
     */
    public GDAOAppPlaybackEvents(Long id, long radio, String startDate, String playDate, String endDate, int success, int stream, String streamUrl, boolean metadata, String errorDomain, int errorCode, String errorDescription, String source) {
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getPlayDate() {
        return playDate;
    }

    public void setPlayDate(String playDate) {
        this.playDate = playDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public boolean getMetadata() {
        return metadata;
    }

    public void setMetadata(boolean metadata) {
        this.metadata = metadata;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public void setErrorDomain(String errorDomain) {
        this.errorDomain = errorDomain;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
