/*
 * Stores app-session start and end markers as GDAOAppUsageEvent rows and exposes them through a
 * wrapper. createSessionStartupEvent first queries for rows with the same session id and inserts a
 * startup row only when there are none. It logs any failure to Crashlytics instead of throwing.
 * createSessionEndEvent inserts without checking. getAll wraps every stored row, and deleteAll
 * empties the table.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOAppUsageEvent;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOAppUsageEventDao;
import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.query.WhereCondition;

public class AppUsageEvent {

    private final GDAOAppUsageEvent mDbAppUsageEvent;

    public AppUsageEvent() {
        mDbAppUsageEvent = new GDAOAppUsageEvent();
    }

    private AppUsageEvent(GDAOAppUsageEvent dbAppUsageEvent) {
        mDbAppUsageEvent = dbAppUsageEvent;
    }

    ///// STATIC OPERATIONS
    private static List<AppUsageEvent> convertList(List<GDAOAppUsageEvent> list) {
        // Null input gives null; null entries are dropped from the result.
        if (list == null) return null;
        List<AppUsageEvent> appUsageEvents = new ArrayList<>();
        for (GDAOAppUsageEvent event : list) {
            if (event != null) {
                appUsageEvents.add(new AppUsageEvent(event));
            }
        }
        return appUsageEvents;
    }

    public static void createSessionEndEvent(DaoSession daoSession,
                                             String sessionId,
                                             Date date) {
        GDAOAppUsageEvent dbAppUsageEvent = new GDAOAppUsageEvent();
        // String.valueOf turns a null sessionId into the text "null", which is then stored as the
        // session id.
        dbAppUsageEvent.setSession_id(String.valueOf(sessionId));
        dbAppUsageEvent.setDate(DateTimeHelpers.formatDateToServer(date));
        dbAppUsageEvent.setStartup(false);
        // There is no duplicate check here, so repeated calls for one session add several end
        // rows.
        daoSession.getGDAOAppUsageEventDao().insert(dbAppUsageEvent);
    }

    public static void createSessionStartupEvent(DaoSession daoSession,
                                                 String sessionId,
                                                 Date date) {
        try {
            WhereCondition whereCondition = GDAOAppUsageEventDao.Properties.Session_id.eq(sessionId);
            List<GDAOAppUsageEvent> gdaoUsageEvents = daoSession.getGDAOAppUsageEventDao().queryBuilder().where(whereCondition).build().list();
            // Any row with this session id, whether startup or end, blocks the insert, so a
            // startup call after an end event for the same id adds nothing.
            if (gdaoUsageEvents != null && gdaoUsageEvents.size() == 0) { // No entry for a previous startup event for this session

                GDAOAppUsageEvent dbAppUsageEvent = new GDAOAppUsageEvent();
                dbAppUsageEvent.setSession_id(String.valueOf(sessionId));
                dbAppUsageEvent.setDate(DateTimeHelpers.formatDateToServer(date));
                dbAppUsageEvent.setStartup(true);
                daoSession.getGDAOAppUsageEventDao().insert(dbAppUsageEvent);
            }
        } catch (Exception e) {
            // Exceptions from the query or the insert are logged and swallowed, so the caller
            // cannot tell whether a row was written.
            Crashlytics.logException(e);
        }
    }

    public static void deleteAll(DaoSession daoSession) {
        daoSession.getGDAOAppUsageEventDao().deleteAll();
    }

    public static List<AppUsageEvent> getAll(DaoSession daoSession) {
        return convertList(daoSession.getGDAOAppUsageEventDao().loadAll());
    }

    public String getDate() {
        return mDbAppUsageEvent.getDate();
    }

    public long getId() {
        return mDbAppUsageEvent.getId();
    }

    public String getSessionId() {
        return mDbAppUsageEvent.getSession_id();
    }

    public boolean getStartup() {
        return mDbAppUsageEvent.getStartup();
    }

    public void setDate(String date) {
        mDbAppUsageEvent.setDate(date);
    }

    public void setId(long id) {
        mDbAppUsageEvent.setId(id);
    }

    public void setSessionId(String sessionId) {
        mDbAppUsageEvent.setSession_id(sessionId);
    }

    public void setStartup(boolean startup) {
        mDbAppUsageEvent.setStartup(startup);
    }

}
