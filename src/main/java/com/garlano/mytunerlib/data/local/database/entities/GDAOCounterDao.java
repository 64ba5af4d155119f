package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.CounterEntry;
import database.entities.DaoSession;

import yp.a_2;
import yp.c_2;

/**
 * DAO for counter, which holds one id and one count per row. Both are primitive longs, so both are
 * always bound from the entity.
 */
public final class GDAOCounterDao extends a_2 {

    public static final String TABLENAME = "counter";

    @Override
    public final Object B(Object entity, long rowId) {
        ((CounterEntry) entity).id = rowId;
        return rowId;
    }

    @Override
    public final void d(SQLiteStatement stmt, Object entityObj) {
        CounterEntry entity = (CounterEntry) entityObj;

        stmt.clearBindings();

        stmt.bindLong(1, entity.id);
        stmt.bindLong(2, entity.count);
    }

    @Override
    public final void e(q_2 stmt, Object entityObj) {
        CounterEntry entity = (CounterEntry) entityObj;

        stmt.g();

        // Same indices as d: id at 1, count at 2.
        stmt.e(1, entity.id);
        stmt.e(2, entity.count);
    }

    @Override
    public final Object w(Cursor cursor) {
        CounterEntry entity = new CounterEntry(
                cursor.getLong(0),
                cursor.getLong(1)
        );
        return entity;
    }

    @Override
    public final void p() {
    }

    @Override
    public final Object k(Object entity) {
        CounterEntry e = (CounterEntry) entity;
        return e != null ? e.id : null;
    }

    public static class Properties {

        public static final c_2 Id;
        public static final c_2 Count;

        static {
            Id = new c_2(0, Long.TYPE, "id", true, "id");
            Count = new c_2(1, Long.TYPE, "count", false, "COUNT");
        }
    }

    public GDAOCounterDao(bq.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * No null check, because the key is a primitive long.
     */
    @Override
    public final Object x(Cursor cursor) {
        return cursor.getLong(0);
    }
}
