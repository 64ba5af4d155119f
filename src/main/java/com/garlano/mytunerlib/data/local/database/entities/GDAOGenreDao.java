package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.DaoSession;
import database.entities.GenreEntry;

import daoconfig.DaoConfig;

import dao.AbstractDao;
import dao.DaoProperty;

/**
 * DAO for table "genre".
 */
public final class GDAOGenreDao extends AbstractDao {

    public static final String TABLENAME = "genre";

    /**
     * Properties of entity GenreEntry.
     */
    public static class Properties {
        /**
         * Id is the only key column. Name is cursor column 1 and bind index 2.
         */
        public final static DaoProperty Id = new DaoProperty(0, long.class, "id", true, "id");
        public final static DaoProperty Name = new DaoProperty(1, String.class, "name", false, "NAME");
    }


    public GDAOGenreDao(DaoConfig config, DaoSession daoSession) {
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
        GenreEntry genreEntry = (GenreEntry) entity;
        // A null entity maps to a null key.
        return genreEntry != null ? genreEntry.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        GenreEntry genreEntry = (GenreEntry) entity;
        // After insert, the entity takes the row id from SQLite.
        genreEntry.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return new GenreEntry(cursor.getLong(0), cursor.getString(1));
    }

    @Override
    public void bindValues(q_2 stmt, Object entity) {
        GenreEntry genreEntry = (GenreEntry) entity;
        // Mirrors the SQLiteStatement overload; keep the indexes identical.
        stmt.g();
        stmt.e(1, genreEntry.id);
        stmt.f(2, genreEntry.name);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        GenreEntry genreEntry = (GenreEntry) entity;
        stmt.clearBindings();
        stmt.bindLong(1, genreEntry.id);
        // name must not be null, since bindString rejects it.
        stmt.bindString(2, genreEntry.name);
    }


}
