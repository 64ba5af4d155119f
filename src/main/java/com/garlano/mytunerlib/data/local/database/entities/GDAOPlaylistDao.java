/*
 * Maps rows of the "playlist" table to PlaylistRecord objects for greenDAO. Each row holds an id,
 * an int type, a name and an imageUrl, at the positions of their Properties ordinals 0 to 3.
 * readEntity reads cursor columns 0 to 3, and both bindValues overloads bind parameters 1 to 4 in
 * the same order. The id is the key, and after an insert the new rowid is written back into it.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.DaoSession;
import dbmodel.PlaylistRecord;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "playlist".
 */
public final class GDAOPlaylistDao extends AbstractDao {

    public static final String TABLENAME = "playlist";

    /**
     * Properties of entity PlaylistRecord.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        /**
         * The type is an int. It is written through bindLong, which widens it, and read back with
         * getInt(1).
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
    }


    public GDAOPlaylistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    
    public void reset() {

    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key always comes from column 0.
        return cursor.getLong(0);
    }

    @Override
    public Object getKey(Object entity) {
        PlaylistRecord playlistRecord = (PlaylistRecord) entity;
        return playlistRecord != null ? playlistRecord.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        PlaylistRecord playlistRecord = (PlaylistRecord) entity;
        // A playlist inserted as row 12 has id 12 afterwards, and getKey then returns 12.
        playlistRecord.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order id, type, name, imageUrl.
        return new PlaylistRecord(cursor.getLong(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3));
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object entity) {
        PlaylistRecord playlistRecord = (PlaylistRecord) entity;
        // Resets every parameter to NULL before the four values are bound.
        stmt.clearBindings();
        stmt.bindLong(1, playlistRecord.id);
        stmt.bindLong(2, playlistRecord.type);
        // name and imageUrl are bound without null checks, so both are expected to be non-null
        // when a playlist is written.
        stmt.bindString(3, playlistRecord.name);
        stmt.bindString(4, playlistRecord.imageUrl);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        PlaylistRecord playlistRecord = (PlaylistRecord) entity;
        // Same bindings as the DatabaseStatement overload, in the same order.
        stmt.clearBindings();

        stmt.bindLong(1, playlistRecord.id);
        stmt.bindLong(2, playlistRecord.type);
        stmt.bindString(3, playlistRecord.name);
        stmt.bindString(4, playlistRecord.imageUrl);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Creates a PlaylistRecord from the row and passes it with the target entity to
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
