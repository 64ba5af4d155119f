package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.DaoSession;
import dbmodel.LastOpenedUrlRecord;

import daoconfig.DaoConfig;

import dao.AbstractDao;
import dao.DaoProperty;

/**
 * DAO for table "last_opened_urls".
 */
public final class GDAOLastOpenedUrlsDao extends AbstractDao {

    public static final String TABLENAME = "last_opened_urls";

    /**
     * Properties of entity LastOpenedUrlRecord.
     */
    public static class Properties {
        public final static DaoProperty Id = new DaoProperty(0, long.class, "id", true, "id");
        public final static DaoProperty Stream = new DaoProperty(1, long.class, "stream", false, "STREAM");
        /**
         * This is the only optional column. readEntity and both bind methods treat a missing value
         * as NULL.
         */
        public final static DaoProperty StreamUrl = new DaoProperty(2, String.class, "streamUrl", false, "STREAM_URL");
    }


    public GDAOLastOpenedUrlsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public void reset() {

    }

    @Override
    public Object readKey(Cursor cursor) {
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
        lastOpenedUrlRecord.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor) {
        // The isNull check keeps a NULL column as a Java null.
        return new LastOpenedUrlRecord(cursor.getLong(0), cursor.getLong(1), cursor.isNull(2) ? null : cursor.getString(2));
    }

    @Override
    public void bindValues(q_2 stmt, Object entity) {
        LastOpenedUrlRecord lastOpenedUrlRecord = (LastOpenedUrlRecord) entity;
        // Keep indexes in step with the SQLiteStatement overload.
        stmt.g();
        stmt.e(1, lastOpenedUrlRecord.id);
        stmt.e(2, lastOpenedUrlRecord.stream);

        String streamUrl = lastOpenedUrlRecord.streamUrl;
        if (streamUrl != null) {
            stmt.f(3, streamUrl);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        LastOpenedUrlRecord lastOpenedUrlRecord = (LastOpenedUrlRecord) entity;
        // Clearing first is what leaves index 3 NULL when streamUrl is null and its bind is
        // skipped. Without it, a reused statement would keep the previous entity's URL.
        stmt.clearBindings();

        stmt.bindLong(1, lastOpenedUrlRecord.id);
        stmt.bindLong(2, lastOpenedUrlRecord.stream);

        // A null is skipped rather than passed, because bindString throws on null.
        String streamUrl = lastOpenedUrlRecord.streamUrl;
        if (streamUrl != null) {
            stmt.bindString(3, streamUrl);
        }
    }


}
