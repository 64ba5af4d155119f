package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "podcasts".
 */
public class GDAOPodcastDao extends AbstractDao<GDAOPodcast, Long> {

    public static final String TABLENAME = "podcasts";

    /**
     * Properties of entity GDAOPodcast.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public static final Property Artist = new Property(3, String.class, "artist", false, "ARTIST");
        public static final Property Image_url = new Property(4, String.class, "image_url", false, "IMAGE_URL");
    }

    public GDAOPodcastDao(DaoConfig config) {
        super(config);
    }

    public GDAOPodcastDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from the key, no column is NOT NULL, so a podcast can be stored with any of its
        // text fields missing.
        db.execSQL("CREATE TABLE " + constraint + "\"podcasts\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT ,\"DESCRIPTION\" TEXT ,\"ARTIST\" TEXT ,\"IMAGE_URL\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"podcasts\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOPodcast entity) {
        // Clearing the reused statement first ensures that a field skipped below because it is
        // null is stored as NULL, not as the value bound for the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so AUTOINCREMENT chooses the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each string is bound only when present; bind index 2 is the ordinal of Name (1) plus
        // one, and the same rule gives 3, 4 and 5 below.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(4, artist);
        }

        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(5, image_url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOPodcast readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each one is checked with isNull before it is read; with
        // offset 0 the fields come from cursor columns 0 through 4.
        return new GDAOPodcast( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artist
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // image_url
        );
    }

    /**
     * Overwrites all five fields of an existing object from the row, including a null id if the ID
     * column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, GDAOPodcast entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtist(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOPodcast entity, long rowId) {
        // Stores the SQLite row id in the entity so later updates and deletes can find the row;
        // the returned value is the same id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOPodcast entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an existing object's fields from a row.
        return true;
    }

}
