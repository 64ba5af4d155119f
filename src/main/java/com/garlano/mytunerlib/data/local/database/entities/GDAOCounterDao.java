/*
 * Maps rows of the counter table to CounterEntry objects, with an id and a count, for greenDAO.
 * Both bindValues overloads bind the id at index 1 and the count at index 2. readEntity reads them
 * back from columns 0 and 1 without null checks. The id is always bound, so rows are keyed by the
 * id the caller sets on the entity.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.CounterEntry;
import database.entities.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Every method casts its Object argument to CounterEntry.
 */
public final class GDAOCounterDao extends AbstractDao {

    public static final String TABLENAME = "counter";

    /**
     * Stores the row id from the insert in entity.id; an entry inserted with id 4 reports row 4,
     * so the id is unchanged and 4 is returned.
     */
    @Override
    public final Object updateKeyAfterInsert(Object entity, long rowId) {
        ((CounterEntry) entity).id = rowId;
        return rowId;
    }

    /**
     * Both values are bound on every call; no index is ever left NULL.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Object entityObj) {
        CounterEntry entity = (CounterEntry) entityObj;

        stmt.clearBindings();

        stmt.bindLong(1, entity.id);
        stmt.bindLong(2, entity.count);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Object entityObj) {
        CounterEntry entity = (CounterEntry) entityObj;

        stmt.clearBindings();

        // Same indices as the SQLiteStatement overload: id at 1, count at 2.
        stmt.bindLong(1, entity.id);
        stmt.bindLong(2, entity.count);
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Column 0 supplies the id and column 1 the count; neither is checked with isNull.
        CounterEntry entity = new CounterEntry(
                cursor.getLong(0),
                cursor.getLong(1)
        );
        return entity;
    }

    
    public final void reset() {
    }

    @Override
    public final Object getKey(Object entity) {
        CounterEntry e = (CounterEntry) entity;
        return e != null ? e.id : null;
    }

    /**
     * Both properties use Long.TYPE, a primitive long. Id has ordinal 0 and is the primary key;
     * Count has ordinal 1 and the column name COUNT.
     */
    public static class Properties {

        public static final Property Id;
        public static final Property Count;

        static {
            Id = new Property(0, Long.TYPE, "id", true, "id");
            Count = new Property(1, Long.TYPE, "count", false, "COUNT");
        }
    }

    public GDAOCounterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Reads the key from column 0 without a null check, as readEntity does.
     */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        return cursor.getLong(0);
    }

    /**
     * Builds a new entity from the row and passes it with the target to EntityFields.copy.
     */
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
