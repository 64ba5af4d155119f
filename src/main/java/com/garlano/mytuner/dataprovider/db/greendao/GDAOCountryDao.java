/*
 * Maps GDAOCountry objects to and from the "country" SQLite table for greenDAO's AbstractDao,
 * keyed by the Long id. createTable and dropTable manage the schema, and bindValues writes an
 * entity into a prepared statement by position. readKey and readEntity read a cursor row starting
 * at an offset, and updateKeyAfterInsert copies the new row id into the entity. GDAOCity reaches
 * this DAO through the session to load its country.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "country".
 */
public class GDAOCountryDao extends AbstractDao<GDAOCountry, Long> {

    /**
     * Table name shared with the SQL statements below.
     */
    public static final String TABLENAME = "country";

    /**
     * Properties of entity GDAOCountry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position; bind positions are ordinal + 1, for example Code at
         * ordinal 2 is bound at position 3.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Code = new Property(2, String.class, "code", false, "CODE");
        public static final Property Flag_url = new Property(3, String.class, "flag_url", false, "FLAG_URL");
        public static final Property Use_states = new Property(4, boolean.class, "use_states", false, "USE_STATES");
        public static final Property Show_in_list = new Property(5, boolean.class, "show_in_list", false, "SHOW_IN_LIST");
    }

    /**
     * Unlike the city DAO, no session is kept here, since countries have no relations to resolve.
     */
    public GDAOCountryDao(DaoConfig config) {
        super(config);
    }

    public GDAOCountryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NAME, CODE and FLAG_URL accept NULL; the two flag columns are NOT NULL because the
        // fields are primitive booleans.
        db.execSQL("CREATE TABLE " + constraint + "\"country\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT ,\"CODE\" TEXT ,\"FLAG_URL\" TEXT ,\"USE_STATES\" INTEGER NOT NULL ,\"SHOW_IN_LIST\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"country\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOCountry entity) {
        // The statement is reused, so earlier bindings are cleared before the three nullable
        // strings may be skipped.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With a null id the position stays NULL and SQLite assigns the AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        String flag_url = entity.getFlag_url();
        if (flag_url != null) {
            stmt.bindString(4, flag_url);
        }
        // Booleans are stored as 1 or 0.
        stmt.bindLong(5, entity.getUse_states() ? 1L : 0L);
        stmt.bindLong(6, entity.getShow_in_list() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is null only when the ID column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOCountry readEntity(Cursor cursor, int offset) {
        // Each string column is checked with isNull so NULL comes back as null, and any non-zero
        // flag value becomes true.
        return new GDAOCountry( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // flag_url
                cursor.getShort(offset + 4) != 0, // use_states
                cursor.getShort(offset + 5) != 0 // show_in_list
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOCountry entity, int offset) {
        // Overwrites all fields of an existing country object, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFlag_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUse_states(cursor.getShort(offset + 4) != 0);
        entity.setShow_in_list(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOCountry entity, long rowId) {
        // Stores the generated row id so the same object can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOCountry entity) {
        // Null entity or unsaved entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class write the generated key back after insert.
        return true;
    }

}
