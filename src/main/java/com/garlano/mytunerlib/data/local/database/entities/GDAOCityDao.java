package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import java.util.Objects;

import database.entities.City2;
import database.entities.DaoSession;

import yp.a_2;
import yp.c_2;

/**
 * DAO for city. The id is a primitive long, so it is always bound from the entity and is never
 * left unbound.
 */
public final class GDAOCityDao extends a_2 {

    public static final String TABLENAME = "city";

    @Override
    public final Object B(Object entity, long rowId) {
        ((City2) entity).id = rowId;
        return rowId;
    }

    @Override
    public final Object w(Cursor cursor) {
        City2 entity = new City2(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getDouble(2),
                cursor.getDouble(3),
                cursor.getLong(4),
                cursor.getLong(5)
        );
        return entity;
    }

    /**
     * Throws NullPointerException for a null entity.
     */
    @Override
    public final void b(Object entityObj) {
        City2 entity = (City2) entityObj;
        Objects.requireNonNull(entity);
    }

    @Override
    public final void d(SQLiteStatement stmt, Object entityObj) {
        City2 entity = (City2) entityObj;

        stmt.clearBindings();

        stmt.bindLong(1, entity.id);

        String name = entity.name;
        // bindString throws IllegalArgumentException on null, so name must be set.
        stmt.bindString(2, name);
        stmt.bindDouble(3, entity.latitude);
        stmt.bindDouble(4, entity.longitude);

        stmt.bindLong(5, entity.stateId);
        stmt.bindLong(6, entity.countryId);
    }

    @Override
    public final void e(q_2 stmt, Object entityObj) {
        City2 entity = (City2) entityObj;

        stmt.g();

        // Indices 1 to 6 match d. For example, longitude has ordinal 3 and is bound at index 4.
        stmt.e(1, entity.id);

        String name = entity.name;
        stmt.f(2, name);
        // the wrapper has no double binder, so bind on the underlying statement
        ((SQLiteStatement) stmt.k).bindDouble(3, entity.latitude);
        ((SQLiteStatement) stmt.k).bindDouble(4, entity.longitude);

        stmt.e(5, entity.stateId);
        stmt.e(6, entity.countryId);
    }

    @Override
    public final void p() {
    }

    @Override
    public final Object k(Object entity) {
        City2 e = (City2) entity;
        return e != null ? e.id : null;
    }

    public static class Properties {

        public static final c_2 Id;
        public static final c_2 Name;
        public static final c_2 Latitude;
        public static final c_2 Longitude;
        public static final c_2 StateId;
        public static final c_2 CountryId;

        static {
            Id = new c_2(0, Long.TYPE, "id", true, "id");
            Name = new c_2(1, String.class, "name", false, "NAME");
            Latitude = new c_2(2, Double.TYPE, "latitude", false, "LATITUDE");
            Longitude = new c_2(3, Double.TYPE, "longitude", false, "LONGITUDE");
            // These columns are named "state" and "country", not STATE_ID or COUNTRY_ID, so
            // queries by column name must use these names.
            StateId = new c_2(4, long.class, "stateId", false, "state");
            CountryId = new c_2(5, long.class, "countryId", false, "country");
        }
    }

    public GDAOCityDao(bq.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * No null check here, because the key is a primitive long.
     */
    @Override
    public final Object x(Cursor cursor) {
        return cursor.getLong(0);
    }
}
