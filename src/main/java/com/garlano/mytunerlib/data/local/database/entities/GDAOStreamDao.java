/*
 * Translates RadioStreamEntity objects to and from rows of the stream table, where each row holds
 * a radio id, quality, url and rank next to its own id. greenDAO's AbstractDao calls bindValues to
 * write positions 1 to 5 and readEntity to read cursor columns 0 to 4. Each Property ordinal is
 * one less than its bind position, so Rank at ordinal 4 binds at position 5 and is read from
 * column 4.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.Objects;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import database.entities.DaoSession;
import database.entities.RadioStreamEntity;

public final class GDAOStreamDao extends AbstractDao {
    public static final String TABLENAME = "stream";

    public static class Properties {
        public static final Property Id = new Property(0, Long.TYPE, "id", true, "id");
        public static final Property Radio = new Property(1, Long.TYPE, "radio", false, "RADIO");
        public static final Property Quality = new Property(2, Integer.TYPE, "quality", false, "QUALITY");
        public static final Property Url = new Property(3, String.class, "url", false, "URL");
        public static final Property Rank = new Property(4, Integer.TYPE, "rank", false, "RANK");
    }

    
    public final void reset() {
    }

    
    public final void assertEntityNotNull(Object obj) {
        // The cast comes first, so an argument of another type fails with ClassCastException and a
        // null one fails with NullPointerException.
        Objects.requireNonNull((RadioStreamEntity) obj);
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object obj) {
        RadioStreamEntity radioStreamEntity = (RadioStreamEntity) obj;
        // Clearing drops values left on the reused statement by the previous stream before the new
        // ones are bound.
        statement.clearBindings();
        statement.bindLong(1, radioStreamEntity.id);
        statement.bindLong(2, radioStreamEntity.radio);
        // quality and rank are ints widened to long for binding and read back with getInt, so only
        // values within int range survive a round trip.
        statement.bindLong(3, radioStreamEntity.quality);
        // url is bound without a null check, and SQLiteStatement.bindString throws
        // IllegalArgumentException on null, so url must be set before any write.
        statement.bindString(4, radioStreamEntity.url);
        statement.bindLong(5, radioStreamEntity.rank);
    }

    @Override
    public final void bindValues(DatabaseStatement statement, Object obj) {
        RadioStreamEntity radioStreamEntity = (RadioStreamEntity) obj;
        // Same positions as the SQLiteStatement overload; both overloads must change together when
        // a column is added or moved.
        statement.clearBindings();
        statement.bindLong(1, radioStreamEntity.id);
        statement.bindLong(2, radioStreamEntity.radio);
        statement.bindLong(3, radioStreamEntity.quality);
        statement.bindString(4, radioStreamEntity.url);
        statement.bindLong(5, radioStreamEntity.rank);
    }

    /**
     * The id is a primitive long, so any non-null stream yields a key, even 0 before insert; only
     * a null argument gives null.
     */
    @Override
    public final Object getKey(Object obj) {
        RadioStreamEntity radioStreamEntity = (RadioStreamEntity) obj;
        if (radioStreamEntity != null) {
            return Long.valueOf(radioStreamEntity.id);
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
        // Arguments follow cursor columns 0 to 4: id, radio, quality, url, rank. A cursor with
        // another column order would be mapped wrongly, because offset is not used.
        return new RadioStreamEntity(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4));
    }

    public GDAOStreamDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    // Stores the row id assigned by the database as the entity's primary key.
    @Override
    public final Object updateKeyAfterInsert(Object obj, long rowId) {
        ((RadioStreamEntity) obj).id = rowId;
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
        // Because getKey boxes a primitive id, this is true for every non-null stream.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
