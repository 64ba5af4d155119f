/*
 * Maps rows of the app_usage_events table to AppUsageEvents objects and back for greenDAO. Four
 * values are involved: a nullable id, the sessionId and date strings, and the startup flag stored
 * as 1 or 0. The bindValues overloads, readEntity and the Property ordinals all use that same
 * order. updateKeyAfterInsert records the inserted row id, which getKey and hasKey then report.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.AppUsageEvents;
import database.entities.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public final class GDAOAppUsageEventsDao extends AbstractDao {

    public static final String TABLENAME = "app_usage_events";

    /**
     * Stores the row id of the insert in entity.id; for example, row 5 gives id 5.
     */
    @Override
    public final Object updateKeyAfterInsert(Object entity, long rowId) {
        ((AppUsageEvents) entity).id = rowId;
        return rowId;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Object entityObj) {
        AppUsageEvents entity = (AppUsageEvents) entityObj;

        // Clearing resets the reused statement, so a null id is left as NULL instead of keeping an
        // earlier id.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // sessionId and date have no null check. On Android, SQLiteStatement.bindString throws
        // IllegalArgumentException for null, so both must be set before the entity is written.
        stmt.bindString(2, entity.sessionId);
        stmt.bindString(3, entity.date);
        stmt.bindLong(4, entity.startup ? 1L : 0L);
    }

    /**
     * The overload greenDAO uses for a raw Android SQLiteStatement; it binds the same four indices
     * as the one above.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Object entityObj) {
        AppUsageEvents entity = (AppUsageEvents) entityObj;

        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.sessionId);
        stmt.bindString(3, entity.date);
        // Startup goes in as 1 or 0, and readEntity reads any nonzero value as true.
        stmt.bindLong(4, entity.startup ? 1L : 0L);
    }

    /**
     * Returns null when either the entity or its id is null.
     */
    @Override
    public final Object getKey(Object entity) {
        AppUsageEvents e = (AppUsageEvents) entity;
        return e != null ? e.id : null;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Columns 1 and 2 are read without isNull, in line with the unconditional binds in bindValues.
        AppUsageEvents entity = new AppUsageEvents(
                cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getShort(3) != 0
        );
        return entity;
    }

    
    public final void reset() {
    }

    /**
     * Startup is declared boolean.class, but the column holds 1 or 0 as an integer.
     */
    public static class Properties {

        public static final Property Id;
        public static final Property SessionId;
        public static final Property Date;
        public static final Property Startup;

        static {
            Id = new Property(0, Long.class, "id", true, "id");
            SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
            Date = new Property(2, String.class, "date", false, "DATE");
            Startup = new Property(3, boolean.class, "startup", false, "STARTUP");
        }
    }

    public GDAOAppUsageEventsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Reads the id from column 0 and returns null when the column is NULL.
     */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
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
