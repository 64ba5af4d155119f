/*
 * Records song plays in the GDAOAppSongEvent table and exposes the stored rows through a wrapper.
 * Both constructors are private, and the only code that creates wrappers is convertList, reached
 * from getAll. New rows come from report, which measures the time from the given start to now,
 * flags short plays as zapping, formats both dates for the server and inserts the row. deleteAll
 * empties the table.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOAppSongEvent;
import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppSongEvent {

    private GDAOAppSongEvent mDbAppSongEvent;

    private AppSongEvent() {
        super();
        mDbAppSongEvent = new GDAOAppSongEvent();
    }

    private AppSongEvent(GDAOAppSongEvent dbAppSongEvent) {
        super();
        mDbAppSongEvent = dbAppSongEvent;
    }

    private static List<AppSongEvent> convertList(List<GDAOAppSongEvent> list) {
        // Null input gives null; null entries are skipped, so the result may be shorter than the
        // list that was loaded.
        if (list == null) return null;
        List<AppSongEvent> appSongEvents = new ArrayList<>();
        for (GDAOAppSongEvent appSongEvent : list) {
            if (appSongEvent != null) {
                appSongEvents.add(new AppSongEvent(appSongEvent));
            }
        }
        return appSongEvents;
    }

    public static void deleteAll(DaoSession daoSession) {
        daoSession.getGDAOAppSongEventDao().deleteAll();
    }

    public static List<AppSongEvent> getAll(DaoSession daoSession) {
        return convertList(daoSession.getGDAOAppSongEventDao().loadAll());
    }

    public static void report(DaoSession daoSession,
                              long radio, long song, String metadata,
                              boolean isZappingEnabled, boolean didVolumeIncrease,
                              Date startDate) {
        // Missing or empty metadata, or a missing start date, makes report return without writing
        // anything.
        if (metadata == null || metadata.isEmpty()) return;
        if (startDate == null) {
            return;
        }
        Date endDate = DateTimeHelpers.getCurrentDate();
        long delta = endDate.getTime() - startDate.getTime();
        // toSeconds truncates, so 15999 ms becomes 15 s and still counts as zapping, while 16000
        // ms becomes 16 s and does not.
        long deltaInSeconds = TimeUnit.MILLISECONDS.toSeconds(delta);
        // With zapping enabled, a play that started 10 s ago is flagged, and so is one whose start
        // date lies in the future, because its delta is negative.
        boolean wasZapping = isZappingEnabled && deltaInSeconds <= 15;

        GDAOAppSongEvent eventSongEvent = new GDAOAppSongEvent();
        eventSongEvent.setRadio(radio);
        eventSongEvent.setSong(song);
        eventSongEvent.setMetadata(metadata);
        eventSongEvent.setWas_zapping(wasZapping);
        eventSongEvent.setIncreased_volume(didVolumeIncrease);
        // Both dates are stored as strings formatted by DateTimeHelpers, not as numeric
        // timestamps.
        eventSongEvent.setStart_date(DateTimeHelpers.formatDateToServer(startDate));
        eventSongEvent.setEnd_date(DateTimeHelpers.formatDateToServer(endDate));

        // Uses insert, so each call adds a new row.
        daoSession.getGDAOAppSongEventDao().insert(eventSongEvent);
    }

    public String getEndDate() {
        return mDbAppSongEvent.getEnd_date();
    }

    public long getId() {
        return mDbAppSongEvent.getId();
    }

    public boolean getIncreasedVolume() {
        return mDbAppSongEvent.getIncreased_volume();
    }

    public String getMetadata() {
        return mDbAppSongEvent.getMetadata();
    }

    public long getRadio() {
        return mDbAppSongEvent.getRadio();
    }

    public long getSong() {
        return mDbAppSongEvent.getSong();
    }

    public String getStartDate() {
        return mDbAppSongEvent.getStart_date();
    }

    public boolean getWasZapping() {
        return mDbAppSongEvent.getWas_zapping();
    }

    public void setEndDate(String endDate) {
        mDbAppSongEvent.setEnd_date(endDate);
    }

    public void setId(long id) {
        mDbAppSongEvent.setId(id);
    }

    public void setIncreasedVolume(Boolean increasedVolume) {
        mDbAppSongEvent.setIncreased_volume(increasedVolume);
    }

    public void setMetadata(String metadata) {
        mDbAppSongEvent.setMetadata(metadata);
    }

    public void setRadio(long radio) {
        mDbAppSongEvent.setRadio(radio);
    }

    public void setSong(long song) {
        mDbAppSongEvent.setSong(song);
    }

    public void setStartDate(String startDate) {
        mDbAppSongEvent.setStart_date(startDate);
    }

    public void setWasZapping(Boolean wasZapping) {
        mDbAppSongEvent.setWas_zapping(wasZapping);
    }
}
