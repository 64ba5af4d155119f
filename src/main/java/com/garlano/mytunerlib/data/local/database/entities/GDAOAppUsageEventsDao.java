package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.AppUsageEvents;
import database.entities.DaoSession;

import yp.a_2;
import yp.c_2;

/**
 * DAO for app_usage_events. Unlike the other event tables, sessionId and date are bound here with
 * no null check.
 */
public final class GDAOAppUsageEventsDao extends a_2 {

    public static final String TABLENAME = "app_usage_events";

    /**
     * Writes the row id back into the entity and returns it.
     */
    @Override
    public final Object B(Object entity, long rowId) {
        ((AppUsageEvents) entity).id = rowId;
        return rowId;
    }

    @Override
    public final void e(q_2 stmt, Object entityObj) {
        AppUsageEvents entity = (AppUsageEvents) entityObj;

        stmt.g();

        Long id = entity.id;
        if (id != null) {
            stmt.e(1, id);
        }
        stmt.f(2, entity.sessionId);
        stmt.f(3, entity.date);
        stmt.e(4, entity.startup ? 1L : 0L);
    }

    @Override
    public final void d(SQLiteStatement stmt, Object entityObj) {
        AppUsageEvents entity = (AppUsageEvents) entityObj;

        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString throws IllegalArgumentException on null, so sessionId and date must be set
        // before saving.
        stmt.bindString(2, entity.sessionId);
        stmt.bindString(3, entity.date);
        // Startup goes in as 1 or 0, and w reads any nonzero value as true.
        stmt.bindLong(4, entity.startup ? 1L : 0L);
    }

    @Override
    public final Object k(Object entity) {
        AppUsageEvents e = (AppUsageEvents) entity;
        return e != null ? e.id : null;
    }

    @Override
    public final Object w(Cursor cursor) {
        // Columns 1 and 2 are read without isNull, in line with the unconditional binds in d.
        AppUsageEvents entity = new AppUsageEvents(
                cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getShort(3) != 0
        );
        return entity;
    }

    @Override
    public final void p() {
    }

    public static class Properties {

        public static final c_2 Id;
        public static final c_2 SessionId;
        public static final c_2 Date;
        public static final c_2 Startup;

        static {
            Id = new c_2(0, Long.class, "id", true, "id");
            SessionId = new c_2(1, String.class, "sessionId", false, "SESSION_ID");
            Date = new c_2(2, String.class, "date", false, "DATE");
            Startup = new c_2(3, boolean.class, "startup", false, "STARTUP");
        }
    }

    public GDAOAppUsageEventsDao(bq.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final Object x(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }
}
