/*
 * Maps rows of the "genre" table, an id and a name, to GenreEntry objects for greenDAO. readEntity
 * reads cursor columns 0 and 1, and both bindValues overloads bind parameters 1 and 2 in the same
 * order. The id is the key, and after an insert updateKeyAfterInsert writes the rowid SQLite
 * assigns back into the entity.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.DaoSession;
import database.entities.GenreEntry;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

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
         * Primary key at ordinal 0, read from cursor column 0 and bound to statement parameter 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }


    public GDAOGenreDao(DaoConfig config, DaoSession daoSession) {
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
        GenreEntry genreEntry = (GenreEntry) entity;
        return genreEntry != null ? genreEntry.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        GenreEntry genreEntry = (GenreEntry) entity;
        // For a genre inserted as row 5, id becomes 5 here and the same value is returned.
        genreEntry.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Column 0 supplies the id and column 1 the name.
        return new GenreEntry(cursor.getLong(0), cursor.getString(1));
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object entity) {
        GenreEntry genreEntry = (GenreEntry) entity;
        // Resets all parameters to NULL before binding.
        stmt.clearBindings();
        stmt.bindLong(1, genreEntry.id);
        // name is bound without a null check, so it is expected to be non-null.
        stmt.bindString(2, genreEntry.name);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        GenreEntry genreEntry = (GenreEntry) entity;
        stmt.clearBindings();
        stmt.bindLong(1, genreEntry.id);
        stmt.bindString(2, genreEntry.name);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Creates a GenreEntry from the row and passes it with the target to EntityFields.copy.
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
