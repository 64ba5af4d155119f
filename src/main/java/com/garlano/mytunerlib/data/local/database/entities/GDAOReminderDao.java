/*
 * Maps Reminder objects to the reminder table for greenDAO, keyed by a primitive long id. title,
 * weekday and timeZone are required strings. subtitle and date are optional: when null they are
 * left unbound, so they are stored as NULL, and readEntity null-checks only those two columns.
 * After an insert, updateKeyAfterInsert writes the row id onto the object. Because the id is
 * primitive, any non-null Reminder reports a key.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import database.entities.DaoSession;
import database.entities.Reminder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public final class GDAOReminderDao extends AbstractDao {
    public static final String TABLENAME = "reminder";

    public static class Properties {
        /**
         * Nine columns: the ordinal is the cursor column readEntity reads, and the ordinal plus
         * one is the slot bindValues binds.
         */
        public static final Property Id = new Property(0, Long.TYPE, "id", true, "id");
        public static final Property Title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property Subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        public static final Property StartTime = new Property(3, Long.TYPE, "startTime", false, "START_TIME");
        public static final Property EndTime = new Property(4, Long.TYPE, "endTime", false, "END_TIME");
        public static final Property Weekday = new Property(5, String.class, "weekday", false, "WEEKDAY");
        public static final Property TimeZone = new Property(6, String.class, "timeZone", false, "TIME_ZONE");
        public static final Property RadioId = new Property(7, Long.TYPE, "radioId", false, "RADIO_ID");
        public static final Property Date = new Property(8, String.class, "date", false, "DATE");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        Reminder entity = (Reminder) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        // title, weekday and timeZone are bound without a null check, so each must be set before
        // saving; Android's bindString rejects null.
        stmt.bindString(2, entity.title);
        String subtitle = entity.subtitle;
        // subtitle is optional. When it is null, slot 3 keeps the NULL set by clearBindings.
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
        // startTime and endTime are stored as raw longs, and no conversion is applied here or on
        // reading.
        stmt.bindLong(4, entity.startTime);
        stmt.bindLong(5, entity.endTime);
        stmt.bindString(6, entity.weekday);
        stmt.bindString(7, entity.timeZone);
        stmt.bindLong(8, entity.radioId);
        String date = entity.date;
        // date is optional in the same way, so it may leave slot 9 as NULL.
        if (date != null) {
            stmt.bindString(9, date);
        }
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, Object object) {
        Reminder entity = (Reminder) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        stmt.bindString(2, entity.title);
        String str = entity.subtitle;
        if (str != null) {
            stmt.bindString(3, str);
        }
        stmt.bindLong(4, entity.startTime);
        stmt.bindLong(5, entity.endTime);
        stmt.bindString(6, entity.weekday);
        stmt.bindString(7, entity.timeZone);
        stmt.bindLong(8, entity.radioId);
        // Reuses str for the date, which the other overload holds in date. It is still bound at
        // slot 9.
        str = entity.date;
        if (str != null) {
            stmt.bindString(9, str);
        }
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // The key is read as a primitive long, so it is never null.
        return Long.valueOf(cursor.getLong(0));
    }

    
    public final void reset() {
    }

    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        ((Reminder) object).id = rowId;
        return Long.valueOf(rowId);
    }

    @Override
    public final Object getKey(Object object) {
        Reminder entity = (Reminder) object;
        // Since id is primitive, any non-null Reminder has a key, so hasKey is true even before
        // insert.
        return entity != null ? Long.valueOf(entity.id) : null;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Only columns 2 and 8 are null-checked, matching the two fields bindValues may leave as
        // NULL. title, weekday and timeZone are read directly.
        return new Reminder(cursor.getLong(0), cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), cursor.getLong(3), cursor.getLong(4), cursor.getString(5), cursor.getString(6), cursor.getLong(7), cursor.isNull(8) ? null : cursor.getString(8));
    }

    public GDAOReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
