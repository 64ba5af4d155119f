/*
 * Maps rows of the "last_opened_urls" table to LastOpenedUrlRecord objects for greenDAO. Each row
 * holds an id, a numeric stream value and an optional streamUrl. The streamUrl column is nullable
 * in both directions. readEntity turns a NULL column into a null field, and bindValues leaves
 * parameter 3 unbound for a null field, so it stays NULL. The id is the key and receives the rowid
 * after an insert.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.DaoSession;
import dbmodel.LastOpenedUrlRecord;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "last_opened_urls".
 */
public final class GDAOLastOpenedUrlsDao extends AbstractDao {

    public static final String TABLENAME = "last_opened_urls";

    /**
     * Properties of entity LastOpenedUrlRecord.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        /**
         * The stream field is a long stored in column 1. It is not the key, even though it is an
         * id-like number.
         */
        public final static Property Stream = new Property(1, long.class, "stream", false, "STREAM");
        public final static Property StreamUrl = new Property(2, String.class, "streamUrl", false, "STREAM_URL");
    }


    public GDAOLastOpenedUrlsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    
    public void reset() {

    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key is the id in column 0.
        return cursor.getLong(0);
    }

    @Override
    public Object getKey(Object entity) {
        LastOpenedUrlRecord lastOpenedUrlRecord = (LastOpenedUrlRecord) entity;
        return lastOpenedUrlRecord != null ? lastOpenedUrlRecord.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        LastOpenedUrlRecord lastOpenedUrlRecord = (LastOpenedUrlRecord) entity;
        // Writes SQLite's rowid into the record, so a record inserted as row 3 has id 3
        // afterwards.
        lastOpenedUrlRecord.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // The isNull test on column 2 keeps a NULL streamUrl as null in the record, rather than
        // asking the cursor for a string from a NULL column.
        return new LastOpenedUrlRecord(cursor.getLong(0), cursor.getLong(1), cursor.isNull(2) ? null : cursor.getString(2));
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object entity) {
        LastOpenedUrlRecord lastOpenedUrlRecord = (LastOpenedUrlRecord) entity;
        // Clearing the bindings matters here. A null streamUrl skips parameter 3, which has to
        // read as NULL and not as the URL of the previously bound row.
        stmt.clearBindings();
        stmt.bindLong(1, lastOpenedUrlRecord.id);
        stmt.bindLong(2, lastOpenedUrlRecord.stream);

        String streamUrl = lastOpenedUrlRecord.streamUrl;
        // Parameter 3 is bound only for a non-null URL. Otherwise it keeps the NULL set by
        // clearBindings.
        if (streamUrl != null) {
            stmt.bindString(3, streamUrl);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        LastOpenedUrlRecord lastOpenedUrlRecord = (LastOpenedUrlRecord) entity;
        // Binds the same values, with the same null handling, as the DatabaseStatement overload.
        stmt.clearBindings();

        stmt.bindLong(1, lastOpenedUrlRecord.id);
        stmt.bindLong(2, lastOpenedUrlRecord.stream);

        String streamUrl = lastOpenedUrlRecord.streamUrl;
        if (streamUrl != null) {
            stmt.bindString(3, streamUrl);
        }
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Builds a new record from the row and hands it and the target entity to
        // EntityFields.copy.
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
