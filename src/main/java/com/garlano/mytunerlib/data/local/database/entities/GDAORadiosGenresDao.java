/*
 * Maps RadioGenreEntry objects to the radios_genres table for greenDAO: each row pairs a radio id
 * with a genre id. No property is flagged as a key, so readKey, updateKeyAfterInsert and getKey
 * return null, and hasKey is false for every object. Both ids are primitive longs, so every row
 * binds both slots and never leaves a NULL.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.Objects;

import org.greenrobot.greendao.internal.DaoConfig;

import database.entities.DaoSession;
import database.entities.RadioGenreEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public final class GDAORadiosGenresDao extends AbstractDao {
    public static final String TABLENAME = "radios_genres";

    public static class Properties {
        /**
         * The property names are radio and genre, while the entity fields are radioId and genreId.
         * Binding and reading go by position, so the radio uses slot 1 and column 0, and the genre
         * uses slot 2 and column 1.
         */
        public static final Property Radio = new Property(0, Long.TYPE, "radio", false, "RADIO");
        public static final Property Genre = new Property(1, Long.TYPE, "genre", false, "GENRE");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        RadioGenreEntry entity = (RadioGenreEntry) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.radioId);
        stmt.bindLong(2, entity.genreId);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, Object object) {
        RadioGenreEntry entity = (RadioGenreEntry) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.radioId);
        stmt.bindLong(2, entity.genreId);
    }

    // This table has no primary key.
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        return null;
    }

    
    public final void reset() {
    }

    // Only verifies that the entity is present.
    @Override
    public final void attachEntity(Object entity) {
        Objects.requireNonNull((RadioGenreEntry) entity);
    }

    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        // The row id from the insert is discarded.
        return null;
    }

    @Override
    public final Object getKey(Object object) {
        return null;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Constructor order is radio first, then genre, matching columns 0 and 1.
        return new RadioGenreEntry(cursor.getLong(0), cursor.getLong(1));
    }

    public GDAORadiosGenresDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // Always false, since getKey returns null for every object.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
