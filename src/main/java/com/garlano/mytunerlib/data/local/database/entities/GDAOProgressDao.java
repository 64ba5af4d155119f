/*
 * Maps Progress objects to rows of the progress table for greenDAO, keyed by a primitive long id.
 * bindValues writes the four fields into statement slots 1 to 4, each slot being its Properties
 * ordinal plus one, and readEntity rebuilds an object from columns 0 to 3 in the same order, so
 * the Properties list, both bindValues overloads and readEntity must change together. After an
 * insert, updateKeyAfterInsert stores the new row id on the object, and getKey and hasKey then
 * report it.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import database.entities.DaoSession;
import database.entities.Progress;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public final class GDAOProgressDao extends AbstractDao {
    public static final String TABLENAME = "progress";

    /**
     * Column metadata for greenDAO: each Property gives its ordinal, Java type, field name,
     * primary-key flag and column name. Only Id is flagged as the key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.TYPE, "id", true, "id");
        public static final Property Type = new Property(1, Integer.TYPE, "type", false, "TYPE");
        public static final Property CurrentTime = new Property(2, Long.TYPE, "currentTime", false, "CURRENT_TIME");
        public static final Property TotalTime = new Property(3, Long.TYPE, "totalTime", false, "TOTAL_TIME");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        Progress entity = (Progress) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        stmt.bindLong(2, entity.type);
        stmt.bindLong(3, entity.currentTime);
        stmt.bindLong(4, entity.totalTime);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, Object object) {
        Progress entity = (Progress) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        stmt.bindLong(2, entity.type);
        stmt.bindLong(3, entity.currentTime);
        stmt.bindLong(4, entity.totalTime);
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // The key is read as a primitive long, so this never yields a null key.
        return Long.valueOf(cursor.getLong(0));
    }

    
    public final void reset() {
    }

    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        ((Progress) object).id = rowId;
        return Long.valueOf(rowId);
    }

    @Override
    public final Object getKey(Object object) {
        Progress entity = (Progress) object;
        // Because id is primitive, any non-null Progress has a key, even one whose id is still 0.
        // hasKey therefore only returns false for a null object.
        return entity != null ? Long.valueOf(entity.id) : null;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        return new Progress(cursor.getLong(0), cursor.getInt(1), cursor.getLong(2), cursor.getLong(3));
    }

    public GDAOProgressDao(DaoConfig config, DaoSession daoSession) {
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
