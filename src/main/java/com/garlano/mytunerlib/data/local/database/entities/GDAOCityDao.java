/*
 * Maps rows of the city table to City2 objects and back for greenDAO. Nothing in this DAO checks
 * for null: the id is always bound and read, the name is bound directly, and latitude and
 * longitude travel as doubles. The bindValues overloads use indices 1 to 6 and readEntity uses
 * columns 0 to 5, which match the ordinals in Properties. The state and country references are
 * stored as plain longs in columns named state and country.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.Objects;

import database.entities.City2;
import database.entities.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Each method casts its Object argument to City2.
 */
public final class GDAOCityDao extends AbstractDao {

    public static final String TABLENAME = "city";

    /**
     * Writes the row id back into entity.id. Because bindValues always binds an id, that id comes
     * from the caller rather than being left NULL.
     */
    @Override
    public final Object updateKeyAfterInsert(Object entity, long rowId) {
        ((City2) entity).id = rowId;
        return rowId;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // All six columns are read without isNull, matching the unconditional binds below.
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
     * Only checks that the entity is not null; Objects.requireNonNull throws NullPointerException
     * when it is. Nothing else is attached to the entity.
     */
    @Override
    public final void attachEntity(Object entityObj) {
        City2 entity = (City2) entityObj;
        Objects.requireNonNull(entity);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object entityObj) {
        City2 entity = (City2) entityObj;

        stmt.clearBindings();

        // The id is bound on every call and never left NULL, so every city row carries an id set
        // by the caller.
        stmt.bindLong(1, entity.id);

        String name = entity.name;
        // The name is bound without a null check; Android's SQLiteStatement.bindString throws
        // IllegalArgumentException for null, so every City2 needs a name before it is written.
        stmt.bindString(2, name);
        stmt.bindDouble(3, entity.latitude);
        stmt.bindDouble(4, entity.longitude);

        stmt.bindLong(5, entity.stateId);
        stmt.bindLong(6, entity.countryId);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Object entityObj) {
        City2 entity = (City2) entityObj;

        stmt.clearBindings();

        // Indices 1 to 6 match the SQLiteStatement bindValues above. For example, longitude has ordinal 3 and is bound at index 4.
        stmt.bindLong(1, entity.id);

        String name = entity.name;
        stmt.bindString(2, name);
        stmt.bindDouble(3, entity.latitude);
        stmt.bindDouble(4, entity.longitude);

        stmt.bindLong(5, entity.stateId);
        stmt.bindLong(6, entity.countryId);
    }

    
    public final void reset() {
    }

    @Override
    public final Object getKey(Object entity) {
        City2 e = (City2) entity;
        return e != null ? e.id : null;
    }

    /**
     * StateId and CountryId use the column names state and country, not STATE_ID and COUNTRY_ID,
     * so any query written against those columns must use the short names.
     */
    public static class Properties {

        public static final Property Id;
        public static final Property Name;
        public static final Property Latitude;
        public static final Property Longitude;
        public static final Property StateId;
        public static final Property CountryId;

        static {
            // Id is declared with Long.TYPE, a primitive long, unlike the Long.class keys of the
            // event tables.
            Id = new Property(0, Long.TYPE, "id", true, "id");
            Name = new Property(1, String.class, "name", false, "NAME");
            Latitude = new Property(2, Double.TYPE, "latitude", false, "LATITUDE");
            Longitude = new Property(3, Double.TYPE, "longitude", false, "LONGITUDE");
            StateId = new Property(4, long.class, "stateId", false, "state");
            CountryId = new Property(5, long.class, "countryId", false, "country");
        }
    }

    public GDAOCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Reads column 0 without an isNull check, in the same way that readEntity reads the id.
     */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        return cursor.getLong(0);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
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
