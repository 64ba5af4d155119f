/*
 * Translates UserSelectedEntitiesEntity objects to and from rows of the user_selected_entities
 * table, whose columns are an id, type, subtype, timestamp and nOrd, all numeric. greenDAO's
 * AbstractDao calls bindValues to write and readEntity to read. The Properties are declared out of
 * order, but their ordinals 0 to 4 fix the layout: NOrd at ordinal 4 is bound at position 5 and
 * read from cursor column 4.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import database.entities.DaoSession;
import database.entities.UserSelectedEntitiesEntity;

public final class GDAOUserSelectedEntitiesDao extends AbstractDao {
    public static final String TABLENAME = "user_selected_entities";

    public static class Properties {
        public static final Property Id = new Property(0, Long.TYPE, "id", true, "id");
        /**
         * Declaration order here does not matter; the ordinal, not the position in this list, ties
         * each property to its column.
         */
        public static final Property NOrd = new Property(4, Integer.TYPE, "nOrd", false, "N_ORD");
        public static final Property Subtype = new Property(2, Integer.TYPE, "subtype", false, "SUBTYPE");
        public static final Property Timestamp = new Property(3, Long.TYPE, "timestamp", false, "TIMESTAMP");
        public static final Property Type = new Property(1, Integer.TYPE, "type", false, "TYPE");
    }

    
    public final void reset() {
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object obj) {
        UserSelectedEntitiesEntity userSelectedEntitiesEntity = (UserSelectedEntitiesEntity) obj;
        // Clearing drops values left on the reused statement by the previous entity.
        statement.clearBindings();
        // All five fields are primitives and are bound unconditionally, so no column of this table
        // is ever written as NULL here.
        statement.bindLong(1, userSelectedEntitiesEntity.id);
        // type, subtype and nOrd are ints widened to long for binding and read back with getInt,
        // so only values within int range survive a round trip.
        statement.bindLong(2, userSelectedEntitiesEntity.type);
        statement.bindLong(3, userSelectedEntitiesEntity.subtype);
        // timestamp is the only long besides id and is read back with getLong, so its full range
        // is kept.
        statement.bindLong(4, userSelectedEntitiesEntity.timestamp);
        statement.bindLong(5, userSelectedEntitiesEntity.nOrd);
    }

    @Override
    public final void bindValues(DatabaseStatement statement, Object obj) {
        UserSelectedEntitiesEntity userSelectedEntitiesEntity = (UserSelectedEntitiesEntity) obj;
        // Same positions as the SQLiteStatement overload; change both together when a column is
        // added or moved.
        statement.clearBindings();
        statement.bindLong(1, userSelectedEntitiesEntity.id);
        statement.bindLong(2, userSelectedEntitiesEntity.type);
        statement.bindLong(3, userSelectedEntitiesEntity.subtype);
        statement.bindLong(4, userSelectedEntitiesEntity.timestamp);
        statement.bindLong(5, userSelectedEntitiesEntity.nOrd);
    }

    @Override
    public final Object getKey(Object obj) {
        // The id is a primitive long, so any non-null entity yields a key, even 0 before its first
        // insert; only null gives null.
        UserSelectedEntitiesEntity userSelectedEntitiesEntity = (UserSelectedEntitiesEntity) obj;
        if (userSelectedEntitiesEntity != null) {
            return Long.valueOf(userSelectedEntitiesEntity.id);
        }
        return null;
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // Reads column 0 whatever offset is passed, so id must be the first column of the query.
        return Long.valueOf(cursor.getLong(0));
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Arguments follow cursor columns 0 to 4, which match bind positions 1 to 5: for example,
        // subtype bound at 3 is read from column 2 with getInt.
        return new UserSelectedEntitiesEntity(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2), cursor.getLong(3), cursor.getInt(4));
    }

    public GDAOUserSelectedEntitiesDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    // Stores the row id assigned by the database as the entity's primary key.
    @Override
    public final Object updateKeyAfterInsert(Object obj, long rowId) {
        ((UserSelectedEntitiesEntity) obj).id = rowId;
        // Returns the same row id boxed as the key, matching what getKey now reports.
        return Long.valueOf(rowId);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Reads a fresh entity from the row and passes it with the caller's entity to
        // EntityFields.copy, so both readers share one column mapping.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // Because getKey boxes a primitive id, this is true for every non-null entity.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // updateKeyAfterInsert and the in-place readEntity both write into entities, and this
        // reports to the base class that such writes are allowed.
        return true;
    }
}
