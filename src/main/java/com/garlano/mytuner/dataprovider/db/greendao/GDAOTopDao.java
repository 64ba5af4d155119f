/*
 * Maps GDAOTop objects to rows of the "tops" table for greenDAO, keyed by the Long ID column. All
 * six data columns are TEXT without NOT NULL, so every field passes through bindValues and both
 * readEntity methods with a null check. bindValues fills a statement from an entity, and
 * readEntity and readKey read a cursor row back. updateKeyAfterInsert writes the generated key
 * into the entity. All of them depend on the column order of createTable.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "tops".
 */
public class GDAOTopDao extends AbstractDao<GDAOTop, Long> {

    public static final String TABLENAME = "tops";

    /**
     * Properties of entity GDAOTop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give each column's position: it is read at cursor offset + n and bound
         * at index n + 1. Because six columns share the String type, a wrong ordinal still
         * compiles but mixes up fields.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Artist = new Property(2, String.class, "artist", false, "ARTIST");
        public static final Property Country_code = new Property(3, String.class, "country_code", false, "COUNTRY_CODE");
        public static final Property Image_url = new Property(4, String.class, "image_url", false, "IMAGE_URL");
        public static final Property Spotify_id = new Property(5, String.class, "spotify_id", false, "SPOTIFY_ID");
        public static final Property Stream_url = new Property(6, String.class, "stream_url", false, "STREAM_URL");
    }

    public GDAOTopDao(DaoConfig config) {
        super(config);
    }

    public GDAOTopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only ID has a constraint, so any data field may be stored as NULL. IF NOT EXISTS is
        // added when ifNotExists is true, so a repeated call does not fail.
        db.execSQL("CREATE TABLE " + constraint + "\"tops\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT ,\"ARTIST\" TEXT ,\"COUNTRY_CODE\" TEXT ,\"IMAGE_URL\" TEXT ,\"SPOTIFY_ID\" TEXT ,\"STREAM_URL\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tops\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOTop entity) {
        // Each of the seven indexes starts as NULL, and the null checks below keep it that way, so
        // a missing field is stored as NULL rather than as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id lets SQLite pick the next AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(3, artist);
        }

        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(4, country_code);
        }

        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(5, image_url);
        }

        String spotify_id = entity.getSpotify_id();
        if (spotify_id != null) {
            stmt.bindString(6, spotify_id);
        }

        String stream_url = entity.getStream_url();
        if (stream_url != null) {
            stmt.bindString(7, stream_url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOTop readEntity(Cursor cursor, int offset) {
        // Example: a row read at offset 0 with a NULL ARTIST column gives an entity whose artist
        // is null while the other fields keep their text.
        return new GDAOTop( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artist
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // country_code
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image_url
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // spotify_id
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // stream_url
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOTop entity, int offset) {
        // Overwrites all seven fields of the given entity, so a field that is NULL in the row
        // becomes null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtist(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountry_code(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSpotify_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStream_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOTop entity, long rowId) {
        // The insert's row id is the ID value, and writing it back gives a newly inserted entity
        // its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOTop entity) {
        // A null entity gives a null key. An entity not yet inserted also gives null, since its id
        // is still null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
