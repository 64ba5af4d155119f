package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.MultiRoleWrapper;

import daoconfig.DaoConfig;

import daocore.AbstractDao;
import daocore.DaoProperty;

import database.entities.CalendarRecord;
import database.entities.DaoSession;

/**
 * Unlike the other tables, id here is a boxed Long (Long.class), so a record can exist before it
 * has a key.
 */
public final class GDAOSubscribedCalendarsDao extends AbstractDao {
    public static final String TABLENAME = "subscribed_calendars";

    public static class Properties {
        public static final DaoProperty Id = new DaoProperty(0, Long.class, "id", true, "id");
        public static final DaoProperty Teamid = new DaoProperty(1, Long.TYPE, "teamid", false, "TEAMID");
        public static final DaoProperty Radioid = new DaoProperty(2, Long.TYPE, "radioid", false, "RADIOID");
        public static final DaoProperty TeamName = new DaoProperty(3, String.class, "teamName", false, "TEAM_NAME");
        public static final DaoProperty SubscribeUrl = new DaoProperty(4, String.class, "subscribeUrl", false, "SUBSCRIBE_URL");
        public static final DaoProperty CountryId = new DaoProperty(5, Long.TYPE, "countryId", false, "COUNTRY_ID");
        public static final DaoProperty LastReminderTimestamp = new DaoProperty(6, Long.TYPE, "lastReminderTimestamp", false, "LAST_REMINDER_TIMESTAMP");
    }

    @Override
    public final void initialize() {
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object obj) {
        CalendarRecord calendarRecord = (CalendarRecord) obj;
        statement.clearBindings();
        // The id is nullable; it is only bound once assigned.
        Long id = calendarRecord.id;
        // When id is left unbound, parameter 1 stays NULL after clearBindings. The insert's row id
        // is then written back by updateKeyAfterInsert.
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        statement.bindLong(2, calendarRecord.teamid);
        statement.bindLong(3, calendarRecord.radioid);
        // teamName and subscribeUrl must be non-null because bindString rejects null. Only id has
        // a null guard.
        statement.bindString(4, calendarRecord.teamName);
        statement.bindString(5, calendarRecord.subscribeUrl);
        statement.bindLong(6, calendarRecord.countryId);
        statement.bindLong(7, calendarRecord.lastReminderTimestamp);
    }

    @Override
    public final void bindValues(MultiRoleWrapper multiRoleWrapper, Object obj) {
        CalendarRecord calendarRecord = (CalendarRecord) obj;
        multiRoleWrapper.clearBindings2();
        Long id = calendarRecord.id;
        // Uses the same null guard and indexes as the SQLiteStatement overload, so both must
        // change together.
        if (id != null) {
            multiRoleWrapper.bindLong2(1, id.longValue());
        }
        multiRoleWrapper.bindLong2(2, calendarRecord.teamid);
        multiRoleWrapper.bindLong2(3, calendarRecord.radioid);
        multiRoleWrapper.bindString2(4, calendarRecord.teamName);
        multiRoleWrapper.bindString2(5, calendarRecord.subscribeUrl);
        multiRoleWrapper.bindLong2(6, calendarRecord.countryId);
        multiRoleWrapper.bindLong2(7, calendarRecord.lastReminderTimestamp);
    }

    @Override
    public final Object getKey(Object obj) {
        CalendarRecord calendarRecord = (CalendarRecord) obj;
        if (calendarRecord != null) {
            // Returns null for a record whose id is not yet assigned, as well as for a null
            // record.
            return calendarRecord.id;
        }
        return null;
    }

    @Override
    public final Object readKey(Cursor cursor) {
        // Checks isNull first so that a NULL id reads back as null rather than as a number.
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    public final Object readEntity(Cursor cursor) {
        // Only column 0 is null-checked, and the other six columns are read directly. The argument
        // order follows the columns 0-6.
        return new CalendarRecord(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)), cursor.getLong(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getLong(6));
    }

    public GDAOSubscribedCalendarsDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    // Stores the row id assigned by the database as the entity's primary key.
    @Override
    public final Object updateKeyAfterInsert(Object obj, long rowId) {
        ((CalendarRecord) obj).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }
}
