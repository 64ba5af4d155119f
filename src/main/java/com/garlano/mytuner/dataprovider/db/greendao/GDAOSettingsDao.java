/*
 * Stores key-value settings in the "settings" table through greenDAO's AbstractDao, keyed by the
 * String in KEY. bindValues writes KEY and VALUE to slots 1 and 2 only when non-null, and both
 * readEntity methods map NULL back to null. Since the key comes from the entity,
 * updateKeyAfterInsert returns that key and ignores the row id.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "settings".
 */
public class GDAOSettingsDao extends AbstractDao<GDAOSettings, String> {

    public static final String TABLENAME = "settings";

    /**
     * Properties of entity GDAOSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key has pk true, and getKey and readKey return it as the entity's key.
         */
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public GDAOSettingsDao(DaoConfig config) {
        super(config);
    }

    public GDAOSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"settings\" (" + //
                "\"KEY\" TEXT PRIMARY KEY ,\"VALUE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"settings\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOSettings entity) {
        // Clearing makes an unbound key or value slot NULL instead of reusing a value from an
        // earlier entity.
        stmt.clearBindings();

        String key = entity.getKey();
        // A null key leaves slot 1 unbound; a null value is stored as NULL and read back as null.
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads KEY at the given offset; NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public GDAOSettings readEntity(Cursor cursor, int offset) {
        return new GDAOSettings( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOSettings entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(GDAOSettings entity, long rowId) {
        // The row id is not the key here, so the entity's own key is returned; for example,
        // inserting key "a" returns "a" whatever the row id is.
        return entity.getKey();
    }

    @Override
    public String getKey(GDAOSettings entity) {
        // Returns null for a null entity or one whose key was never set.
        return entity != null ? entity.getKey() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
