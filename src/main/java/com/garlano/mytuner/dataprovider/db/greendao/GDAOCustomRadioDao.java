/*
 * Maps GDAOCustomRadio objects to and from the "custom_radios" SQLite table for greenDAO's
 * AbstractDao, keyed by the Long id. The static helpers create and drop the table. bindValues and
 * the readEntity methods translate between the entity and one row, using the same column order as
 * the Properties ordinals. updateKeyAfterInsert copies the generated row id back into the entity.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "custom_radios".
 */
public class GDAOCustomRadioDao extends AbstractDao<GDAOCustomRadio, Long> {

    /**
     * Table name used in the CREATE and DROP statements.
     */
    public static final String TABLENAME = "custom_radios";

    /**
     * Properties of entity GDAOCustomRadio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give column positions; bind positions are ordinal + 1.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Url = new Property(2, String.class, "url", false, "URL");
        public static final Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
    }

    public GDAOCustomRadioDao(DaoConfig config) {
        super(config);
    }

    public GDAOCustomRadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NAME and URL accept NULL; TIMESTAMP is NOT NULL to match the primitive long field.
        db.execSQL("CREATE TABLE " + constraint + "\"custom_radios\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT ,\"URL\" TEXT ,\"TIMESTAMP\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"custom_radios\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOCustomRadio entity) {
        // Cleared first so a null name or URL stores NULL rather than a value bound for the
        // previous radio.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving the id unbound when it is null lets SQLite choose the AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // The timestamp is written as is, with no unit conversion.
        stmt.bindLong(4, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null only when the ID column of the row is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOCustomRadio readEntity(Cursor cursor, int offset) {
        // Name and URL come back as null for NULL columns; the timestamp is read directly because
        // its column is NOT NULL.
        return new GDAOCustomRadio( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.getLong(offset + 3) // timestamp
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOCustomRadio entity, int offset) {
        // Overwrites every field of an existing object, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOCustomRadio entity, long rowId) {
        // The new row id becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOCustomRadio entity) {
        // Null entity or unsaved entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class store the generated key in the entity after insert.
        return true;
    }

}
