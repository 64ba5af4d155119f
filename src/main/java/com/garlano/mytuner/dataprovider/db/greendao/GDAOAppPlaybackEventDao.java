/*
 * Moves GDAOAppPlaybackEvent objects to and from the app_playback_events table for greenDAO's
 * AbstractDao, which supplies the public insert, load, query, update and delete calls and calls
 * back into the methods here. bindValues fills a prepared statement for writing, readKey and both
 * readEntity overloads read cursor rows back, and updateKeyAfterInsert hands the generated id to
 * the entity. Every one of these relies on the same column order, ID first and SOURCE last, as
 * fixed by the Properties ordinals and the CREATE TABLE text.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "app_playback_events".
 */
public class GDAOAppPlaybackEventDao extends AbstractDao<GDAOAppPlaybackEvent, Long> {

    /**
     * This is the same quoted name used in createTable and dropTable; renaming the table means
     * changing all three strings.
     */
    public static final String TABLENAME = "app_playback_events";

    /**
     * Properties of entity GDAOAppPlaybackEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's index in a cursor row relative to offset, and the binding
         * index in bindValues is that ordinal plus one. Id is the only primary key property.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Radio = new Property(1, long.class, "radio", false, "RADIO");
        public static final Property Start_date = new Property(2, String.class, "start_date", false, "START_DATE");
        public static final Property Play_date = new Property(3, String.class, "play_date", false, "PLAY_DATE");
        public static final Property End_date = new Property(4, String.class, "end_date", false, "END_DATE");
        public static final Property Success = new Property(5, boolean.class, "success", false, "SUCCESS");
        public static final Property Stream = new Property(6, long.class, "stream", false, "STREAM");
        public static final Property Stream_url = new Property(7, String.class, "stream_url", false, "STREAM_URL");
        public static final Property Metadata = new Property(8, boolean.class, "metadata", false, "METADATA");
        public static final Property Error_domain = new Property(9, String.class, "error_domain", false, "ERROR_DOMAIN");
        public static final Property Error_code = new Property(10, String.class, "error_code", false, "ERROR_CODE");
        public static final Property Error_description = new Property(11, String.class, "error_description", false, "ERROR_DESCRIPTION");
        public static final Property Source = new Property(12, String.class, "source", false, "SOURCE");
    }

    public GDAOAppPlaybackEventDao(DaoConfig config) {
        super(config);
    }

    public GDAOAppPlaybackEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so the statement then fails if the table is already in
        // the file.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with no ID bound gets a new rowid
        // larger than any used before. The columns for primitive fields are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"app_playback_events\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"RADIO\" INTEGER NOT NULL ,\"START_DATE\" TEXT ,\"PLAY_DATE\" TEXT ,\"END_DATE\" TEXT ,\"SUCCESS\" INTEGER NOT NULL ,\"STREAM\" INTEGER NOT NULL ,\"STREAM_URL\" TEXT ,\"METADATA\" INTEGER NOT NULL ,\"ERROR_DOMAIN\" TEXT ,\"ERROR_CODE\" TEXT ,\"ERROR_DESCRIPTION\" TEXT ,\"SOURCE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_playback_events\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOAppPlaybackEvent entity) {
        // The statement is reused across rows, and null fields below are skipped rather than
        // bound. Clearing first makes each skipped parameter NULL instead of the previous row's
        // value.
        stmt.clearBindings();

        // Example: an entity with id null, radio 5, success true and stream_url null leaves
        // parameters 1 and 8 unbound, binds 5 at 2 and binds 1 at 6. SQLite then stores NULL in
        // STREAM_URL and picks the ID itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRadio());

        String start_date = entity.getStart_date();
        if (start_date != null) {
            stmt.bindString(3, start_date);
        }

        String play_date = entity.getPlay_date();
        if (play_date != null) {
            stmt.bindString(4, play_date);
        }

        String end_date = entity.getEnd_date();
        if (end_date != null) {
            stmt.bindString(5, end_date);
        }
        // SQLite has no boolean type, so the flag is written as 1 or 0 and read back as nonzero.
        stmt.bindLong(6, entity.getSuccess() ? 1L : 0L);
        stmt.bindLong(7, entity.getStream());

        String stream_url = entity.getStream_url();
        if (stream_url != null) {
            stmt.bindString(8, stream_url);
        }
        stmt.bindLong(9, entity.getMetadata() ? 1L : 0L);

        String error_domain = entity.getError_domain();
        if (error_domain != null) {
            stmt.bindString(10, error_domain);
        }

        String error_code = entity.getError_code();
        if (error_code != null) {
            stmt.bindString(11, error_code);
        }

        String error_description = entity.getError_description();
        if (error_description != null) {
            stmt.bindString(12, error_description);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(13, source);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code can read
        // rows in which other columns come before these.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOAppPlaybackEvent readEntity(Cursor cursor, int offset) {
        // Builds a new object through the full constructor and turns SQL NULL into Java null for
        // the nullable columns. Primitive columns are read without a null check, which their NOT
        // NULL constraint allows.
        return new GDAOAppPlaybackEvent( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // radio
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // start_date
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // play_date
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // end_date
                cursor.getShort(offset + 5) != 0, // success
                cursor.getLong(offset + 6), // stream
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // stream_url
                cursor.getShort(offset + 8) != 0, // metadata
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // error_domain
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // error_code
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // error_description
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // source
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOAppPlaybackEvent entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // call above; the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRadio(cursor.getLong(offset + 1));
        entity.setStart_date(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlay_date(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnd_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSuccess(cursor.getShort(offset + 5) != 0);
        entity.setStream(cursor.getLong(offset + 6));
        entity.setStream_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMetadata(cursor.getShort(offset + 8) != 0);
        entity.setError_domain(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setError_code(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setError_description(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSource(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOAppPlaybackEvent entity, long rowId) {
        // rowId is the value SQLite assigned to the INTEGER PRIMARY KEY column, and writing it
        // back lets the same object be updated or deleted afterwards. In the example above, a row
        // given rowid 42 leaves the entity with id 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOAppPlaybackEvent entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True because the entity has setters, which the in-place readEntity needs.
        return true;
    }

}
