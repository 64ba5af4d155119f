/*
 * Translates CalendarRecord objects to and from rows of the subscribed_calendars table, each
 * holding a team id, radio id, team name, subscribe URL, country id and last reminder timestamp.
 * Unlike the primitive keys used elsewhere, this id is a nullable Long. bindValues leaves position
 * 1 NULL while it is unset, updateKeyAfterInsert fills it from the new row id, and until then
 * getKey returns null and hasKey returns false. Write positions 1 to 7 match cursor columns 0 to 6
 * on read.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import database.entities.CalendarRecord;
import database.entities.DaoSession;

public final class GDAOSubscribedCalendarsDao extends AbstractDao {
    public static final String TABLENAME = "subscribed_calendars";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "id");
        public static final Property Teamid = new Property(1, Long.TYPE, "teamid", false, "TEAMID");
        public static final Property Radioid = new Property(2, Long.TYPE, "radioid", false, "RADIOID");
        public static final Property TeamName = new Property(3, String.class, "teamName", false, "TEAM_NAME");
        public static final Property SubscribeUrl = new Property(4, String.class, "subscribeUrl", false, "SUBSCRIBE_URL");
        public static final Property CountryId = new Property(5, Long.TYPE, "countryId", false, "COUNTRY_ID");
        public static final Property LastReminderTimestamp = new Property(6, Long.TYPE, "lastReminderTimestamp", false, "LAST_REMINDER_TIMESTAMP");
    }

    
    public final void reset() {
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object obj) {
        CalendarRecord calendarRecord = (CalendarRecord) obj;
        // Clearing is required here: without it, a previous record's id would stay bound at
        // position 1 when the next record's id is null.
        statement.clearBindings();
        // The id is nullable; it is only bound once assigned.
        Long id = calendarRecord.id;
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        statement.bindLong(2, calendarRecord.teamid);
        statement.bindLong(3, calendarRecord.radioid);
        // teamName and subscribeUrl are bound without null checks, and bindString throws
        // IllegalArgumentException on null, so both must be set before a write.
        statement.bindString(4, calendarRecord.teamName);
        statement.bindString(5, calendarRecord.subscribeUrl);
        statement.bindLong(6, calendarRecord.countryId);
        // The timestamp is stored as a plain long; no unit conversion happens on write or read.
        statement.bindLong(7, calendarRecord.lastReminderTimestamp);
    }

    @Override
    public final void bindValues(DatabaseStatement statement, Object obj) {
        CalendarRecord calendarRecord = (CalendarRecord) obj;
        // Same positions and the same null handling for the id as the SQLiteStatement overload;
        // change both together.
        statement.clearBindings();
        Long id = calendarRecord.id;
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        statement.bindLong(2, calendarRecord.teamid);
        statement.bindLong(3, calendarRecord.radioid);
        statement.bindString(4, calendarRecord.teamName);
        statement.bindString(5, calendarRecord.subscribeUrl);
        statement.bindLong(6, calendarRecord.countryId);
        statement.bindLong(7, calendarRecord.lastReminderTimestamp);
    }

    @Override
    public final Object getKey(Object obj) {
        // Returns the Long field as it is, so a record that has not been inserted yet gives null
        // rather than 0.
        CalendarRecord calendarRecord = (CalendarRecord) obj;
        if (calendarRecord != null) {
            return calendarRecord.id;
        }
        return null;
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // A NULL id column becomes null instead of going through getLong, which matches the
        // nullable field.
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Only column 0 is null-checked; columns 3 and 4 go through getString as they are, and the
        // remaining longs through getLong, in the same order as bind positions 2 to 7.
        return new CalendarRecord(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)), cursor.getLong(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getLong(6));
    }

    public GDAOSubscribedCalendarsDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    // Stores the row id assigned by the database as the entity's primary key.
    @Override
    public final Object updateKeyAfterInsert(Object obj, long rowId) {
        ((CalendarRecord) obj).id = Long.valueOf(rowId);
        // Example: an insert that returns row id 42 sets the record's id to 42, after which getKey
        // returns 42 and hasKey returns true.
        return Long.valueOf(rowId);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Reads a fresh record and passes it with the caller's record to EntityFields.copy, so
        // both readers share the null-aware id mapping.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // False only while the record's id is null, for example before its first insert.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
