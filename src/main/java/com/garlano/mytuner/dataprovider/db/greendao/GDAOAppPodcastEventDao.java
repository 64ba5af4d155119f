/*
 * Maps GDAOAppPodcastEvent objects to the app_podcasts_events table for greenDAO's AbstractDao,
 * following the same scheme as the playback event DAO. Properties, the CREATE TABLE text,
 * bindValues and both readEntity methods share seven columns in one fixed order, and the ID
 * generated on insert is copied back to the entity.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "app_podcasts_events".
 */
public class GDAOAppPodcastEventDao extends AbstractDao<GDAOAppPodcastEvent, Long> {

    /**
     * The table name reads "app_podcasts_events" with a plural, unlike the entity name, and
     * queries have to use this exact string.
     */
    public static final String TABLENAME = "app_podcasts_events";

    /**
     * Properties of entity GDAOAppPodcastEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the cursor positions after offset, and the binding index is the
         * ordinal plus one.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Podcast = new Property(1, long.class, "podcast", false, "PODCAST");
        public static final Property Episode = new Property(2, long.class, "episode", false, "EPISODE");
        public static final Property Start_date = new Property(3, String.class, "start_date", false, "START_DATE");
        public static final Property Play_date = new Property(4, String.class, "play_date", false, "PLAY_DATE");
        public static final Property Time_played = new Property(5, long.class, "time_played", false, "TIME_PLAYED");
        public static final Property Success = new Property(6, boolean.class, "success", false, "SUCCESS");
    }

    public GDAOAppPodcastEventDao(DaoConfig config) {
        super(config);
    }

    public GDAOAppPodcastEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Besides ID, only the two date columns accept NULL; the four others are NOT NULL,
        // matching the entity's primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"app_podcasts_events\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PODCAST\" INTEGER NOT NULL ,\"EPISODE\" INTEGER NOT NULL ,\"START_DATE\" TEXT ,\"PLAY_DATE\" TEXT ,\"TIME_PLAYED\" INTEGER NOT NULL ,\"SUCCESS\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_podcasts_events\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOAppPodcastEvent entity) {
        // Clearing matters because the statement is reused and null dates are skipped; a skipped
        // parameter is then NULL rather than left over from the last row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Example: podcast 7, episode 3, time_played 120, success false and both dates null bind
        // 7, 3, 120 and 0 at parameters 2, 3, 6 and 7, and leave 1, 4 and 5 as NULL.
        stmt.bindLong(2, entity.getPodcast());
        stmt.bindLong(3, entity.getEpisode());

        String start_date = entity.getStart_date();
        if (start_date != null) {
            stmt.bindString(4, start_date);
        }

        String play_date = entity.getPlay_date();
        if (play_date != null) {
            stmt.bindString(5, play_date);
        }
        stmt.bindLong(6, entity.getTime_played());
        stmt.bindLong(7, entity.getSuccess() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOAppPodcastEvent readEntity(Cursor cursor, int offset) {
        // Reads the columns in constructor order, and a nonzero SUCCESS becomes true.
        return new GDAOAppPodcastEvent( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // podcast
                cursor.getLong(offset + 2), // episode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // start_date
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // play_date
                cursor.getLong(offset + 5), // time_played
                cursor.getShort(offset + 6) != 0 // success
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOAppPodcastEvent entity, int offset) {
        // Applies the same mapping as the constructor call above to an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPodcast(cursor.getLong(offset + 1));
        entity.setEpisode(cursor.getLong(offset + 2));
        entity.setStart_date(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlay_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime_played(cursor.getLong(offset + 5));
        entity.setSuccess(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOAppPodcastEvent entity, long rowId) {
        // Copies the new rowid into the entity, so in the example a row stored as rowid 9 gets id
        // 9 and can then be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOAppPodcastEvent entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
