/*
 * Maps GDAOState objects to and from rows of the "state" table for greenDAO's AbstractDao, keyed
 * by the Long ID column. createTable and dropTable manage the table, and bindValues fills an
 * insert or update statement from an entity. The readEntity and readKey methods turn a cursor row
 * back into values, and updateKeyAfterInsert stores the generated key. All of them share one
 * column order: Property ordinal n is read at cursor offset + n and bound at index n + 1,
 * following the order in createTable.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "state".
 */
public class GDAOStateDao extends AbstractDao<GDAOState, Long> {

    public static final String TABLENAME = "state";

    /**
     * Properties of entity GDAOState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 follow the column order of createTable, so moving a column means
         * changing createTable, bindValues and both readEntity methods together.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Country = new Property(2, long.class, "country", false, "COUNTRY");
    }

    public GDAOStateDao(DaoConfig config) {
        super(config);
    }

    public GDAOStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "state" ..., so a
        // call on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"state\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT ,\"COUNTRY\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"state\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOState entity) {
        // Clearing first leaves every skipped index as NULL, so a null id or name never keeps a
        // value bound for an earlier entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left as NULL, which lets SQLite assign the next AUTOINCREMENT key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // country is a primitive, so it is always bound, matching the NOT NULL column.
        stmt.bindLong(3, entity.getCountry());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, giving null when ID is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOState readEntity(Cursor cursor, int offset) {
        return new GDAOState( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getLong(offset + 2) // country
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOState entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountry(cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOState entity, long rowId) {
        // The row id returned by the insert is the INTEGER PRIMARY KEY value, so it is written
        // back as the entity's id and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOState entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
