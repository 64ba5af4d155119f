/*
 * Translates StateEntry objects to and from rows of the state table for greenDAO's AbstractDao.
 * The base class calls bindValues to fill insert and update statements, readEntity and readKey to
 * turn cursor rows back into objects and keys, and updateKeyAfterInsert to give a new row's id
 * back to its entity. Every column is bound and read at a fixed position, so the Properties
 * ordinals, bind positions and cursor indices must change together.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.Objects;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import database.entities.DaoSession;
import database.entities.StateEntry;

/**
 * Maps StateEntry to the "state" table. Each Property ordinal is the cursor column index that
 * readEntity reads. The bind index is that ordinal plus one, so Country at ordinal 2 binds at
 * index 3.
 */
public final class GDAOStateDao extends AbstractDao {
    public static final String TABLENAME = "state";
    public static class Properties {
        public static final Property Id = new Property(0, Long.TYPE, "id", true, "id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Country = new Property(2, Long.TYPE, "country", false, "COUNTRY");
    }

    
    public final void reset() {
    }

    
    /**
     * The cast comes first, so an argument of another type fails with ClassCastException and a
     * null one fails with NullPointerException.
     */
    public final void assertEntityNotNull(Object obj) {
        Objects.requireNonNull((StateEntry) obj);
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object obj) {
        StateEntry stateEntry = (StateEntry) obj;
        // Clearing drops values left on the reused statement by the previous entity, so no
        // position carries over into this write.
        statement.clearBindings();
        statement.bindLong(1, stateEntry.id);
        statement.bindString(2, stateEntry.name);
        // country is a primitive long, so all three positions are always bound and none is written
        // as NULL.
        statement.bindLong(3, stateEntry.country);
    }

    @Override
    public final void bindValues(DatabaseStatement statement, Object obj) {
        StateEntry stateEntry = (StateEntry) obj;
        statement.clearBindings();
        statement.bindLong(1, stateEntry.id);
        statement.bindString(2, stateEntry.name);
        statement.bindLong(3, stateEntry.country);
    }

    /**
     * The id is a primitive long, so any non-null entity yields a key, even 0 before its first
     * insert; only a null argument gives null.
     */
    @Override
    public final Object getKey(Object obj) {
        StateEntry stateEntry = (StateEntry) obj;
        if (stateEntry != null) {
            return Long.valueOf(stateEntry.id);
        }
        return null;
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // Reads column 0 whatever offset is passed, so the query must put id first.
        return Long.valueOf(cursor.getLong(0));
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Cursor columns 0, 1 and 2 hold id, name and country, the same order that bindValues
        // writes at positions 1, 2 and 3.
        return new StateEntry(cursor.getLong(0), cursor.getString(1), cursor.getLong(2));
    }

    public GDAOStateDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    // Stores the row id assigned by the database as the entity's primary key.
    @Override
    public final Object updateKeyAfterInsert(Object obj, long rowId) {
        ((StateEntry) obj).id = rowId;
        return Long.valueOf(rowId);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Builds a fresh StateEntry from the row with the single-argument readEntity and passes
        // it, together with the caller's entity, to EntityFields.copy, so both readers share one
        // column mapping.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // Because getKey boxes a primitive id, this is true for every non-null entity.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
