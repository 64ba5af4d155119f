/*
 * Maps RadiosCities objects to the radios_cities table for greenDAO: each row holds a radio value,
 * a city value and a frequency string. No property is flagged as a primary key. readKey,
 * updateKeyAfterInsert and getKey return null, so hasKey is false for every object. Values are
 * bound by position into slots 1 to 3 and read back from columns 0 to 2 in the same order.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.Objects;

import org.greenrobot.greendao.internal.DaoConfig;

import database.entities.DaoSession;
import database.entities.RadiosCities;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public final class GDAORadiosCitiesDao extends AbstractDao {
    public static final String TABLENAME = "radios_cities";

    public static class Properties {
        /**
         * None of these Properties is marked as the primary key. The ordinal is the cursor column,
         * and the ordinal plus one is the bind slot.
         */
        public static final Property Radio = new Property(0, Long.TYPE, "radio", false, "RADIO");
        public static final Property City = new Property(1, Long.TYPE, "city", false, "CITY");
        public static final Property Frequency = new Property(2, String.class, "frequency", false, "FREQUENCY");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        RadiosCities entity = (RadiosCities) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.radio);
        stmt.bindLong(2, entity.city);
        // frequency is bound without a null check and must be set, since Android's bindString
        // rejects null.
        stmt.bindString(3, entity.frequency);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, Object object) {
        RadiosCities entity = (RadiosCities) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.radio);
        stmt.bindLong(2, entity.city);
        stmt.bindString(3, entity.frequency);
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
        Objects.requireNonNull((RadiosCities) entity);
    }

    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        // The row id from the insert is discarded and not stored on the object.
        return null;
    }

    @Override
    public final Object getKey(Object object) {
        return null;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // The frequency column is read without an isNull check. The two longs come first, in
        // ordinal order.
        return new RadiosCities(cursor.getLong(0), cursor.getLong(1), cursor.getString(2));
    }

    public GDAORadiosCitiesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // Always false, because getKey returns null for every object.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
