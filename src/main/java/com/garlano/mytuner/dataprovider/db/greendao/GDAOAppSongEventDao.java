/*
 * Maps GDAOAppSongEvent objects to and from the "app_song_events" SQLite table for greenDAO's
 * AbstractDao, keyed by the Long id. The static helpers create and drop the table. bindValues
 * writes an entity into a prepared statement by 1-based position, and readKey and the two
 * readEntity methods read a cursor row starting at a column offset. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity. Column order must agree across the
 * Properties ordinals, the CREATE TABLE statement, the bind positions and the cursor offsets.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "app_song_events".
 */
public class GDAOAppSongEventDao extends AbstractDao<GDAOAppSongEvent, Long> {

    /**
     * Table name used in the SQL below; other code can use it to refer to the same table.
     */
    public static final String TABLENAME = "app_song_events";

    /**
     * Properties of entity GDAOAppSongEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, so bind index = ordinal + 1 and cursor
         * index = offset + ordinal; Id is the only property flagged as primary key.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Radio = new Property(1, long.class, "radio", false, "RADIO");
        public static final Property Song = new Property(2, long.class, "song", false, "SONG");
        public static final Property Metadata = new Property(3, String.class, "metadata", false, "METADATA");
        public static final Property Start_date = new Property(4, String.class, "start_date", false, "START_DATE");
        public static final Property End_date = new Property(5, String.class, "end_date", false, "END_DATE");
        public static final Property Was_zapping = new Property(6, boolean.class, "was_zapping", false, "WAS_ZAPPING");
        public static final Property Increased_volume = new Property(7, boolean.class, "increased_volume", false, "INCREASED_VOLUME");
    }

    public GDAOAppSongEventDao(DaoConfig config) {
        super(config);
    }

    public GDAOAppSongEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists is harmless rather than a SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL appears exactly on the columns backed by primitive fields (radio, song and both
        // flags); the nullable TEXT columns match the String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"app_song_events\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"RADIO\" INTEGER NOT NULL ,\"SONG\" INTEGER NOT NULL ,\"METADATA\" TEXT ,\"START_DATE\" TEXT ,\"END_DATE\" TEXT ,\"WAS_ZAPPING\" INTEGER NOT NULL ,\"INCREASED_VOLUME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_song_events\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOAppSongEvent entity) {
        // The statement object is reused between entities, so values bound for an earlier entity
        // are cleared first; positions skipped below for null fields then stay SQL NULL instead of
        // keeping a stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 as NULL, so on insert SQLite picks the next
            // AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRadio());
        stmt.bindLong(3, entity.getSong());

        String metadata = entity.getMetadata();
        if (metadata != null) {
            stmt.bindString(4, metadata);
        }

        String start_date = entity.getStart_date();
        if (start_date != null) {
            stmt.bindString(5, start_date);
        }

        String end_date = entity.getEnd_date();
        if (end_date != null) {
            stmt.bindString(6, end_date);
        }
        // Booleans are written as 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(7, entity.getWas_zapping() ? 1L : 0L);
        stmt.bindLong(8, entity.getIncreased_volume() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset lets the key be read when this table's columns do not start at column 0, for
        // example after columns of another table in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOAppSongEvent readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first because getLong or getString on NULL would
        // not give null; primitives are read directly since their columns are NOT NULL.
        return new GDAOAppSongEvent( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // radio
                cursor.getLong(offset + 2), // song
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // metadata
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // start_date
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // end_date
                cursor.getShort(offset + 6) != 0, // was_zapping
                cursor.getShort(offset + 7) != 0 // increased_volume
        );
    }

    /**
     * Refills an existing object instead of allocating a new one; every field is overwritten,
     * including id.
     */
    @Override
    public void readEntity(Cursor cursor, GDAOAppSongEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRadio(cursor.getLong(offset + 1));
        entity.setSong(cursor.getLong(offset + 2));
        entity.setMetadata(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnd_date(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWas_zapping(cursor.getShort(offset + 6) != 0);
        entity.setIncreased_volume(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOAppSongEvent entity, long rowId) {
        // The row id SQLite returns becomes the entity's id, so a later update or delete of the
        // same object targets this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOAppSongEvent entity) {
        // Returns null for a null entity or for one that was never inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class write the generated key back into the entity after insert.
        return true;
    }

}
