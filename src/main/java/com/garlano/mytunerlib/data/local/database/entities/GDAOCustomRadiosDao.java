/*
 * Maps rows of the "custom_radios" table to DaoCustomRadio objects and back for greenDAO. Each
 * column is id, name, url and timestamp at the position of its Properties ordinal. readEntity
 * reads them from cursor columns 0 to 3, and both bindValues overloads bind them as parameters 1
 * to 4. The id in column 0 is the key, and after an insert the rowid SQLite assigns is written
 * back into the entity's id.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.DaoCustomRadio;
import database.entities.DaoSession;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "custom_radios".
 */
public final class GDAOCustomRadiosDao extends AbstractDao {

    public static final String TABLENAME = "custom_radios";

    /**
     * Properties of entity DaoCustomRadio.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * Stored as a 64-bit INTEGER, written with bindLong and read with getLong(3).
         */
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
    }


    public GDAOCustomRadiosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    
    public void reset() {

    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key is always read from column 0, the id column.
        return cursor.getLong(0);
    }

    @Override
    public Object getKey(Object entity) {
        DaoCustomRadio daoCustomRadio = (DaoCustomRadio) entity;
        return daoCustomRadio != null ? daoCustomRadio.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        DaoCustomRadio daoCustomRadio = (DaoCustomRadio) entity;
        // After an insert into row 7, for example, the radio's id becomes 7 and getKey returns 7
        // from then on.
        daoCustomRadio.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Argument order must match Properties: 0 id, 1 name, 2 url, 3 timestamp.
        return new DaoCustomRadio(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3));
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object entity) {
        DaoCustomRadio daoCustomRadio = (DaoCustomRadio) entity;
        // Resets all parameters to NULL before the four values are bound.
        stmt.clearBindings();
        stmt.bindLong(1, daoCustomRadio.id);
        // name and url are bound with no null check, so both are expected to be set before saving.
        stmt.bindString(2, daoCustomRadio.name);
        stmt.bindString(3, daoCustomRadio.url);
        stmt.bindLong(4, daoCustomRadio.timestamp);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        // Mirrors the DatabaseStatement overload binding for binding.
        DaoCustomRadio daoCustomRadio = (DaoCustomRadio) entity;
        stmt.clearBindings();
        stmt.bindLong(1, daoCustomRadio.id);
        stmt.bindString(2, daoCustomRadio.name);
        stmt.bindString(3, daoCustomRadio.url);
        stmt.bindLong(4, daoCustomRadio.timestamp);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Reads the row into a new DaoCustomRadio and passes it with the target entity to
        // EntityFields.copy.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // A null entity yields false, because getKey returns null for it.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
