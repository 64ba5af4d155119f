package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "podcast_episode".
 */
public class GDAOPodcastEpisodeDao extends AbstractDao<GDAOPodcastEpisode, Long> {

    public static final String TABLENAME = "podcast_episode";

    /**
     * Properties of entity GDAOPodcastEpisode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals here fix each column's bind index and cursor position: Rank at ordinal 1 binds
         * at index 2 and reads at offset plus 1.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Rank = new Property(1, long.class, "rank", false, "RANK");
        public static final Property Title = new Property(2, String.class, "title", false, "TITLE");
        public static final Property Publish_date = new Property(3, String.class, "publish_date", false, "PUBLISH_DATE");
        public static final Property Current_time = new Property(4, long.class, "current_time", false, "CURRENT_TIME");
        public static final Property Total_time = new Property(5, long.class, "total_time", false, "TOTAL_TIME");
        public static final Property Image_id = new Property(6, long.class, "image_id", false, "IMAGE_ID");
        public static final Property Filename = new Property(7, String.class, "filename", false, "FILENAME");
    }

    public GDAOPodcastEpisodeDao(DaoConfig config) {
        super(config);
    }

    public GDAOPodcastEpisodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // RANK, CURRENT_TIME, TOTAL_TIME and IMAGE_ID are NOT NULL because their entity fields are
        // primitive longs; TITLE, PUBLISH_DATE and FILENAME may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"podcast_episode\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"RANK\" INTEGER NOT NULL ,\"TITLE\" TEXT ,\"PUBLISH_DATE\" TEXT ,\"CURRENT_TIME\" INTEGER NOT NULL ,\"TOTAL_TIME\" INTEGER NOT NULL ,\"IMAGE_ID\" INTEGER NOT NULL ,\"FILENAME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"podcast_episode\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOPodcastEpisode entity) {
        // The statement is reused, so leftover bindings are cleared; any field skipped below as
        // null is then stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving ID unbound for a new episode lets AUTOINCREMENT assign it.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, so an unset rank is stored as 0.
        stmt.bindLong(2, entity.getRank());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String publish_date = entity.getPublish_date();
        if (publish_date != null) {
            stmt.bindString(4, publish_date);
        }
        // Indices 5, 6 and 7 are the ordinals of Current_time, Total_time and Image_id (4, 5, 6)
        // plus one.
        stmt.bindLong(5, entity.getCurrent_time());
        stmt.bindLong(6, entity.getTotal_time());
        stmt.bindLong(7, entity.getImage_id());

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(8, filename);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOPodcastEpisode readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull while the NOT NULL longs are read directly; with
        // offset 2, for example, ID is read from column 2 and FILENAME from column 9.
        return new GDAOPodcastEpisode( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // rank
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // publish_date
                cursor.getLong(offset + 4), // current_time
                cursor.getLong(offset + 5), // total_time
                cursor.getLong(offset + 6), // image_id
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // filename
        );
    }

    /**
     * Refills an existing object with the same column mapping as the constructor-based overload,
     * without allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, GDAOPodcastEpisode entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRank(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublish_date(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurrent_time(cursor.getLong(offset + 4));
        entity.setTotal_time(cursor.getLong(offset + 5));
        entity.setImage_id(cursor.getLong(offset + 6));
        entity.setFilename(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOPodcastEpisode entity, long rowId) {
        // Copies the row id SQLite generated into the entity and returns it, so the object can be
        // updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOPodcastEpisode entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
