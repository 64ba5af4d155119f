/*
 * Maps GDAOAppUsageEvent objects to and from the "app_usage_events" SQLite table through
 * greenDAO's AbstractDao, keyed by the Long id. The static helpers create or drop the table.
 * bindValues writes an entity into a reused prepared statement, and the readEntity methods rebuild
 * one from a cursor row starting at a column offset. updateKeyAfterInsert then copies the
 * generated row id into the entity. The Properties ordinals, table columns, bind positions and
 * cursor offsets must all keep the same order.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "app_usage_events".
 */
public class GDAOAppUsageEventDao extends AbstractDao<GDAOAppUsageEvent, Long> {

    /**
     * Table name repeated in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "app_usage_events";

    /**
     * Properties of entity GDAOAppUsageEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column; the bind position for each property is its ordinal
         * plus 1.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Session_id = new Property(1, String.class, "session_id", false, "SESSION_ID");
        public static final Property Date = new Property(2, String.class, "date", false, "DATE");
        public static final Property Startup = new Property(3, boolean.class, "startup", false, "STARTUP");
    }

    public GDAOAppUsageEventDao(DaoConfig config) {
        super(config);
    }

    public GDAOAppUsageEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only STARTUP is NOT NULL, matching the one primitive field; SESSION_ID and DATE accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"app_usage_events\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SESSION_ID\" TEXT ,\"DATE\" TEXT ,\"STARTUP\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_usage_events\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOAppUsageEvent entity) {
        // Clearing first matters because null strings are skipped below and must not keep a value
        // bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the id unbound when it is null lets SQLite assign the AUTOINCREMENT key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(2, session_id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        // The flag is written as 1 or 0.
        stmt.bindLong(4, entity.getStartup() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null only when the ID column of the row is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOAppUsageEvent readEntity(Cursor cursor, int offset) {
        // Any non-zero STARTUP value becomes true.
        return new GDAOAppUsageEvent( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // session_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // date
                cursor.getShort(offset + 3) != 0 // startup
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOAppUsageEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSession_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartup(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOAppUsageEvent entity, long rowId) {
        // After insert the entity carries its new key, so later updates and deletes match this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOAppUsageEvent entity) {
        // Null entity or not-yet-inserted entity both give a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
