/*
 * Stores radio-genre pairings in the "radios_genres" table through greenDAO's AbstractDao. The key
 * type is Void, so the Java side tracks no key for these rows. bindValues writes the two longs to
 * slots 1 and 2, and both readEntity methods read them back at offset and offset plus one. Every
 * key method returns null, so a row is told apart only by its RADIO and GENRE values.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "radios_genres".
 */
public class GDAORadioGenreDao extends AbstractDao<GDAORadioGenre, Void> {

    public static final String TABLENAME = "radios_genres";

    /**
     * Properties of entity GDAORadioGenre.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Both properties have pk false; no property of this entity is marked as the key.
         */
        public static final Property Radio = new Property(0, long.class, "radio", false, "RADIO");
        public static final Property Genre = new Property(1, long.class, "genre", false, "GENRE");
    }

    public GDAORadioGenreDao(DaoConfig config) {
        super(config);
    }

    public GDAORadioGenreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"radios_genres\" (" + //
                "\"RADIO\" INTEGER NOT NULL ,\"GENRE\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"radios_genres\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAORadioGenre entity) {
        // Both slots are always bound from primitive fields, so no NULL is ever written here.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRadio());
        stmt.bindLong(2, entity.getGenre());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so null is returned whatever the row holds.
        return null;
    }

    @Override
    public GDAORadioGenre readEntity(Cursor cursor, int offset) {
        // Reads RADIO at offset and GENRE at offset plus one; both columns are NOT NULL, so no
        // isNull check is made.
        return new GDAORadioGenre( //
                cursor.getLong(offset + 0), // radio
                cursor.getLong(offset + 1) // genre
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAORadioGenre entity, int offset) {
        entity.setRadio(cursor.getLong(offset + 0));
        entity.setGenre(cursor.getLong(offset + 1));
    }

    @Override
    protected Void updateKeyAfterInsert(GDAORadioGenre entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(GDAORadioGenre entity) {
        // Returns null for every entity, including two entities that hold the same pair of values.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
