package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.DaoSession;
import dbmodel.PlaylistRecord;

import daoconfig.DaoConfig;

import dao.AbstractDao;
import dao.DaoProperty;

/**
 * DAO for table "playlist".
 */
public final class GDAOPlaylistDao extends AbstractDao {

    public static final String TABLENAME = "playlist";

    /**
     * Properties of entity PlaylistRecord.
     */
    public static class Properties {
        /**
         * The ordinal equals the cursor column and the bind index is ordinal plus one. For
         * example, ImageUrl is column 3 and index 4.
         */
        public final static DaoProperty Id = new DaoProperty(0, long.class, "id", true, "id");
        /**
         * type is an int read with getInt and bound through bindLong, which widens it without
         * loss.
         */
        public final static DaoProperty Type = new DaoProperty(1, int.class, "type", false, "TYPE");
        public final static DaoProperty Name = new DaoProperty(2, String.class, "name", false, "NAME");
        public final static DaoProperty ImageUrl = new DaoProperty(3, String.class, "imageUrl", false, "IMAGE_URL");
    }


    public GDAOPlaylistDao(DaoConfig config, DaoSession daoSession) {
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
        PlaylistRecord playlistRecord = (PlaylistRecord) entity;
        // A null entity yields a null key.
        return playlistRecord != null ? playlistRecord.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        PlaylistRecord playlistRecord = (PlaylistRecord) entity;
        // The row id from the insert becomes the entity id.
        playlistRecord.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return new PlaylistRecord(cursor.getLong(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3));
    }

    @Override
    public void bindValues(q_2 stmt, Object entity) {
        PlaylistRecord playlistRecord = (PlaylistRecord) entity;
        // Index order matches the SQLiteStatement overload; change both together.
        stmt.g();
        stmt.e(1, playlistRecord.id);
        stmt.e(2, playlistRecord.type);
        stmt.f(3, playlistRecord.name);
        stmt.f(4, playlistRecord.imageUrl);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        PlaylistRecord playlistRecord = (PlaylistRecord) entity;
        stmt.clearBindings();

        stmt.bindLong(1, playlistRecord.id);
        stmt.bindLong(2, playlistRecord.type);
        // name and imageUrl are bound without a check, so both must be non-null.
        stmt.bindString(3, playlistRecord.name);
        stmt.bindString(4, playlistRecord.imageUrl);
    }


}
