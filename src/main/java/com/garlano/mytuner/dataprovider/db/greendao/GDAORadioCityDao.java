package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "radios_cities".
 */
public class GDAORadioCityDao extends AbstractDao<GDAORadioCity, Void> {

    public static final String TABLENAME = "radios_cities";

    /**
     * Properties of entity GDAORadioCity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * No property is flagged as primary key, and nothing in this schema stops the same radio
         * and city pair from being inserted twice.
         */
        public static final Property Radio = new Property(0, long.class, "radio", false, "RADIO");
        public static final Property City = new Property(1, long.class, "city", false, "CITY");
        public static final Property Frequency = new Property(2, String.class, "frequency", false, "FREQUENCY");
    }

    public GDAORadioCityDao(DaoConfig config) {
        super(config);
    }

    public GDAORadioCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // RADIO and CITY are NOT NULL to match the primitive fields; FREQUENCY may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"radios_cities\" (" + //
                "\"RADIO\" INTEGER NOT NULL ,\"CITY\" INTEGER NOT NULL ,\"FREQUENCY\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"radios_cities\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAORadioCity entity) {
        // Clearing the reused statement means a null frequency stays unbound and is stored as
        // NULL, not as the previous row's value.
        stmt.clearBindings();
        // Both ids are always bound, so an unset id is written as 0.
        stmt.bindLong(1, entity.getRadio());
        stmt.bindLong(2, entity.getCity());

        String frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindString(3, frequency);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read; every row yields a null key.
        return null;
    }

    @Override
    public GDAORadioCity readEntity(Cursor cursor, int offset) {
        // RADIO and CITY are NOT NULL, so only FREQUENCY is checked with isNull; with offset 0 the
        // three values come from cursor columns 0, 1 and 2.
        return new GDAORadioCity( //
                cursor.getLong(offset + 0), // radio
                cursor.getLong(offset + 1), // city
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // frequency
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAORadioCity entity, int offset) {
        entity.setRadio(cursor.getLong(offset + 0));
        entity.setCity(cursor.getLong(offset + 1));
        entity.setFrequency(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Void updateKeyAfterInsert(GDAORadioCity entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(GDAORadioCity entity) {
        // Every entity, including a null one, has a null key, so these rows cannot be looked up by
        // key.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an existing link object's fields from a row.
        return true;
    }

}
