/*
 * Stores rows of the "radio_list_detail" table through greenDAO's AbstractDao with key type Void,
 * so no key is tracked for these rows. bindValues writes RADIO_LIST, RADIO and RANK to slots 1 to
 * 3, and both readEntity methods read them at offset plus 0 to 2. Every key method returns null.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "radio_list_detail".
 */
public class GDAORadioListDetailDao extends AbstractDao<GDAORadioListDetail, Void> {

    public static final String TABLENAME = "radio_list_detail";

    /**
     * Properties of entity GDAORadioListDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public static final Property Radio_list = new Property(0, long.class, "radio_list", false, "RADIO_LIST");
        public static final Property Radio = new Property(1, long.class, "radio", false, "RADIO");
        /**
         * Rank here is a long, while GDAORadioList keeps its rank as an int.
         */
        public static final Property Rank = new Property(2, long.class, "rank", false, "RANK");
    }

    public GDAORadioListDetailDao(DaoConfig config) {
        super(config);
    }

    public GDAORadioListDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is a key or unique, so repeated inserts of the same three values store
        // duplicate rows.
        db.execSQL("CREATE TABLE " + constraint + "\"radio_list_detail\" (" + //
                "\"RADIO_LIST\" INTEGER NOT NULL ,\"RADIO\" INTEGER NOT NULL ,\"RANK\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"radio_list_detail\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAORadioListDetail entity) {
        // All three slots are always bound from primitive fields, so nothing is left NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRadio_list());
        stmt.bindLong(2, entity.getRadio());
        stmt.bindLong(3, entity.getRank());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so null is returned for any row.
        return null;
    }

    @Override
    public GDAORadioListDetail readEntity(Cursor cursor, int offset) {
        // All three columns are NOT NULL, so they are read without isNull checks.
        return new GDAORadioListDetail( //
                cursor.getLong(offset + 0), // radio_list
                cursor.getLong(offset + 1), // radio
                cursor.getLong(offset + 2) // rank
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAORadioListDetail entity, int offset) {
        entity.setRadio_list(cursor.getLong(offset + 0));
        entity.setRadio(cursor.getLong(offset + 1));
        entity.setRank(cursor.getLong(offset + 2));
    }

    @Override
    protected Void updateKeyAfterInsert(GDAORadioListDetail entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(GDAORadioListDetail entity) {
        // Returns null for every entity.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
