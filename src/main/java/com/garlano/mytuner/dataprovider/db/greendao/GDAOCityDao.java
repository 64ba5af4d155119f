/*
 * Maps GDAOCity objects to and from the "city" SQLite table through greenDAO's AbstractDao, keyed
 * by the Long id. Besides binding and reading columns as the other DAOs do, it keeps the
 * DaoSession it was built with and passes it to every entity it attaches. That lets GDAOCity
 * resolve its country and state relations lazily. The Properties ordinals, columns, bind positions
 * and cursor offsets share one order.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "city".
 */
public class GDAOCityDao extends AbstractDao<GDAOCity, Long> {

    /**
     * Table name used in the CREATE and DROP statements.
     */
    public static final String TABLENAME = "city";

    /**
     * Properties of entity GDAOCity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * State is a nullable Long while Country is a primitive long, matching a nullable STATE
         * column and a NOT NULL COUNTRY column.
         */
        public static final Property State = new Property(2, Long.class, "state", false, "STATE");
        public static final Property Country = new Property(3, long.class, "country", false, "COUNTRY");
        public static final Property Latitude = new Property(4, float.class, "latitude", false, "LATITUDE");
        public static final Property Longitude = new Property(5, float.class, "longitude", false, "LONGITUDE");
    }

    /**
     * Kept only for attachEntity; it stays null when the single-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Entities attached by a DAO built this way get a null session, so their relation getters
     * throw.
     */
    public GDAOCityDao(DaoConfig config) {
        super(config);
    }

    public GDAOCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Stored so attachEntity can give loaded or inserted cities access to the other DAOs.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Latitude and longitude are REAL NOT NULL because the fields are primitive floats.
        db.execSQL("CREATE TABLE " + constraint + "\"city\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT ,\"STATE\" INTEGER ,\"COUNTRY\" INTEGER NOT NULL ,\"LATITUDE\" REAL NOT NULL ,\"LONGITUDE\" REAL NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"city\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOCity entity) {
        // Cleared first so a null name or state leaves NULL rather than a value bound for an
        // earlier city.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Long state = entity.getState();
        if (state != null) {
            // A null state leaves position 3 unbound, which stores NULL for a city without a
            // state.
            stmt.bindLong(3, state);
        }
        stmt.bindLong(4, entity.getCountry());
        // SQLiteStatement has no float binder, so the float is widened to double; reading back
        // with getFloat narrows it again.
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
    }

    @Override
    protected void attachEntity(GDAOCity entity) {
        // The base class registers the entity first; then the session is set so getCountryObject
        // and getStateObject can load related rows.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column offset+0 and is null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOCity readEntity(Cursor cursor, int offset) {
        // Latitude and longitude are read as floats from the REAL columns, and state is null when
        // its column is NULL.
        return new GDAOCity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // state
                cursor.getLong(offset + 3), // country
                cursor.getFloat(offset + 4), // latitude
                cursor.getFloat(offset + 5) // longitude
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOCity entity, int offset) {
        // Overwrites every field of an existing city, including its id; the session and cached
        // relations are left untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setState(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCountry(cursor.getLong(offset + 3));
        entity.setLatitude(cursor.getFloat(offset + 4));
        entity.setLongitude(cursor.getFloat(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOCity entity, long rowId) {
        // The SQLite row id becomes the city's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOCity entity) {
        // Null for a null or never-inserted city.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class store the generated key in the entity after insert.
        return true;
    }

}
