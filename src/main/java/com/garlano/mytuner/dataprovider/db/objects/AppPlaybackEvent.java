/*
 * Wraps a GDAOAppPlaybackEvent entity so callers use camel-case accessors, and each getter and
 * setter forwards to the entity's underscore-named method. Static methods work through a
 * DaoSession: getAll loads every row and wraps it, deleteAll empties the table, and delete removes
 * one entity. A new event is made with the public constructor, filled in with setters and written
 * with save.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOAppPlaybackEvent;

import java.util.ArrayList;
import java.util.List;

public class AppPlaybackEvent {

    /**
     * Each wrapper owns exactly one entity for its lifetime; wrappers built by getAll share the
     * entities the session loaded, so their setters change those loaded objects.
     */
    private final GDAOAppPlaybackEvent mDbAppPlaybackEvent;

    public AppPlaybackEvent() {
        mDbAppPlaybackEvent = new GDAOAppPlaybackEvent();
    }

    private AppPlaybackEvent(GDAOAppPlaybackEvent dbAppPlaybackEvent) {
        mDbAppPlaybackEvent = dbAppPlaybackEvent;
    }

    ///// STATIC OPERATIONS
    private static List<AppPlaybackEvent> convertList(List<GDAOAppPlaybackEvent> gdaoPlaybackEvents) {
        // Null input gives null, not an empty list; null elements are dropped, so three loaded
        // rows with one null give two wrappers.
        if (gdaoPlaybackEvents == null) return null;
        List<AppPlaybackEvent> appPlaybackEvents = new ArrayList<>();
        for (GDAOAppPlaybackEvent gdaoAppPlaybackEvent : gdaoPlaybackEvents) {
            if (gdaoAppPlaybackEvent != null) {
                appPlaybackEvents.add(new AppPlaybackEvent(gdaoAppPlaybackEvent));
            }
        }
        return appPlaybackEvents;
    }

    /**
     * Takes the greenDAO entity itself rather than a wrapper, and removes it through the session.
     */
    public static void delete(DaoSession daoSession, GDAOAppPlaybackEvent appPlaybackEvent) {
        daoSession.delete(appPlaybackEvent);
    }

    public static void deleteAll(DaoSession daoSession) {
        // Removes every playback row at once.
        daoSession.getGDAOAppPlaybackEventDao().deleteAll();
    }

    public static List<AppPlaybackEvent> getAll(DaoSession daoSession) {
        // Wraps every stored row; the result is null only if loadAll returns null.
        return convertList(daoSession.getGDAOAppPlaybackEventDao().loadAll());
    }

    public String getEndDate() {
        return mDbAppPlaybackEvent.getEnd_date();
    }

    public String getErrorCode() {
        return mDbAppPlaybackEvent.getError_code();
    }

    public String getErrorDescription() {
        return mDbAppPlaybackEvent.getError_description();
    }

    public String getErrorDomain() {
        return mDbAppPlaybackEvent.getError_domain();
    }

    public long getId() {
        return mDbAppPlaybackEvent.getId();
    }

    public boolean getMetadata() {
        return mDbAppPlaybackEvent.getMetadata();
    }

    public String getPlayDate() {
        return mDbAppPlaybackEvent.getPlay_date();
    }

    public long getRadio() {
        return mDbAppPlaybackEvent.getRadio();
    }

    public String getSource() {
        return mDbAppPlaybackEvent.getSource();
    }

    public String getStartDate() {
        return mDbAppPlaybackEvent.getStart_date();
    }

    public long getStream() {
        return mDbAppPlaybackEvent.getStream();
    }

    public String getStreamUrl() {
        return mDbAppPlaybackEvent.getStream_url();
    }

    public boolean getSuccess() {
        return mDbAppPlaybackEvent.getSuccess();
    }

    public void save(DaoSession daoSession) {
        // insertOrReplace writes a new row, or overwrites the row whose key matches the entity's
        // id.
        daoSession.getGDAOAppPlaybackEventDao().insertOrReplace(mDbAppPlaybackEvent);
    }

    public void setEndDate(String endDate) {
        mDbAppPlaybackEvent.setEnd_date(endDate);
    }

    public void setErrorCode(String errorCode) {
        mDbAppPlaybackEvent.setError_code(errorCode);
    }

    public void setErrorDescription(String errorDescription) {
        mDbAppPlaybackEvent.setError_description(errorDescription);
    }

    public void setErrorDomain(String errorDomain) {
        mDbAppPlaybackEvent.setError_domain(errorDomain);
    }

    public void setId(long id) {
        mDbAppPlaybackEvent.setId(id);
    }

    public void setMetadata(boolean metadata) {
        mDbAppPlaybackEvent.setMetadata(metadata);
    }

    public void setPlayDate(String playDate) {
        mDbAppPlaybackEvent.setPlay_date(playDate);
    }

    public void setRadio(long radio) {
        mDbAppPlaybackEvent.setRadio(radio);
    }

    public void setSource(String source) {
        mDbAppPlaybackEvent.setSource(source);
    }

    public void setStartDate(String startDate) {
        mDbAppPlaybackEvent.setStart_date(startDate);
    }

    public void setStream(long stream) {
        mDbAppPlaybackEvent.setStream(stream);
    }

    public void setStreamUrl(String streamUrl) {
        mDbAppPlaybackEvent.setStream_url(streamUrl);
    }

    public void setSuccess(boolean success) {
        mDbAppPlaybackEvent.setSuccess(success);
    }
}
