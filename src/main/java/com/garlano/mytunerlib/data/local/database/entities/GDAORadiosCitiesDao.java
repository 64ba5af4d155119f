package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.MultiRoleWrapper;

import java.util.Objects;

import daoconfig.DaoConfig;

import database.entities.DaoSession;
import database.entities.RadiosCities;

import dao.AbstractDao;
import dao.DaoProperty;

/**
 * Rows pair a radio with a city and a frequency. There is no key property, so every key method
 * returns null.
 */
public final class GDAORadiosCitiesDao extends AbstractDao {
    public static final String TABLENAME = "radios_cities";

    public static class Properties {
        public static final DaoProperty Radio = new DaoProperty(0, Long.TYPE, "radio", false, "RADIO");
        public static final DaoProperty City = new DaoProperty(1, Long.TYPE, "city", false, "CITY");
        /**
         * The frequency is stored as text, not as a number.
         */
        public static final DaoProperty Frequency = new DaoProperty(2, String.class, "frequency", false, "FREQUENCY");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        RadiosCities entity = (RadiosCities) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.radio);
        stmt.bindLong(2, entity.city);
        stmt.bindString(3, entity.frequency);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(MultiRoleWrapper stmt, Object object) {
        RadiosCities entity = (RadiosCities) object;
        stmt.clearBindings2();
        stmt.bindLong2(1, entity.radio);
        stmt.bindLong2(2, entity.city);
        stmt.bindString2(3, entity.frequency);
    }

    // This table has no primary key.
    @Override
    public final Object readKey(Cursor cursor) {
        return null;
    }

    @Override
    public final void reset() {
    }

    // Only verifies that the entity is present.
    @Override
    public final void attachEntity(Object entity) {
        // The cast also rejects an object of another type with a ClassCastException before the
        // null check.
        Objects.requireNonNull((RadiosCities) entity);
    }

    /**
     * The insert row id is discarded and the entity is left unchanged.
     */
    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        return null;
    }

    @Override
    public final Object getKey(Object object) {
        return null;
    }

    @Override
    public final Object readEntity(Cursor cursor) {
        // Columns are radio at 0, city at 1 and frequency at 2, matching Properties.
        return new RadiosCities(cursor.getLong(0), cursor.getLong(1), cursor.getString(2));
    }

    public GDAORadiosCitiesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
}
