/*
 * Maps rows of the "podcast_episode" table to EpisodeRecord objects for greenDAO. Each row holds
 * eight columns, at the positions of their Properties ordinals 0 to 7: id, rank, title,
 * publishDate, currentTime, totalTime, imageId and filename. The three string columns are nullable
 * both ways. readEntity maps a NULL column to a null field, and bindValues skips the parameter for
 * a null field, so after clearBindings it stays NULL. The id is the key and receives SQLite's
 * rowid after an insert.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.DaoSession;
import database.entities.EpisodeRecord;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "podcast_episode".
 */
public final class GDAOPodcastEpisodeDao extends AbstractDao {

    public static final String TABLENAME = "podcast_episode";

    /**
     * Properties of entity EpisodeRecord.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        /**
         * rank is an int, written through bindLong and read with getInt(1).
         */
        public final static Property Rank = new Property(1, int.class, "rank", false, "RANK");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * The publish date is kept as a string, not as a number like currentTime and totalTime.
         */
        public final static Property PublishDate = new Property(3, String.class, "publishDate", false, "PUBLISH_DATE");
        /**
         * currentTime and totalTime are longs in columns 4 and 5, bound as parameters 5 and 6.
         */
        public final static Property CurrentTime = new Property(4, long.class, "currentTime", false, "CURRENT_TIME");
        public final static Property TotalTime = new Property(5, long.class, "totalTime", false, "TOTAL_TIME");
        public final static Property ImageId = new Property(6, long.class, "imageId", false, "IMAGE_ID");
        /**
         * The last column, at cursor index 7 and statement parameter 8, is nullable.
         */
        public final static Property Filename = new Property(7, String.class, "filename", false, "FILENAME");
    }


    public GDAOPodcastEpisodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    
    public void reset() {

    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key is the id in column 0.
        return cursor.getLong(0);
    }

    @Override
    public Object getKey(Object entity) {
        EpisodeRecord episodeRecord = (EpisodeRecord) entity;
        return episodeRecord != null ? episodeRecord.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        EpisodeRecord episodeRecord = (EpisodeRecord) entity;
        // Stores the rowid of the new row as the episode's id. An episode inserted as row 9, for
        // example, has id 9 afterwards.
        episodeRecord.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Columns 2, 3 and 7 pass through isNull, so NULL text becomes a null field. The numeric
        // columns 0, 1, 4, 5 and 6 are read directly.
        return new EpisodeRecord(cursor.getLong(0), cursor.getInt(1), cursor.isNull(2) ? null : cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.isNull(7) ? null : cursor.getString(7));
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object entity) {
        EpisodeRecord episodeRecord = (EpisodeRecord) entity;
        // Clearing is required for the skipped parameters. Without it, a null title, publishDate
        // or filename would leave the previous row's value bound.
        stmt.clearBindings();
        stmt.bindLong(1, episodeRecord.id);
        stmt.bindLong(2, episodeRecord.rank);
        String title = episodeRecord.title;
        // Parameter 3 is bound only for a non-null title.
        if (title != null) {
            stmt.bindString(3, title);
        }
        String publishDate = episodeRecord.publishDate;
        if (publishDate != null) {
            stmt.bindString(4, publishDate);
        }
        // The numeric values are always bound, at 5, 6 and 7, whichever strings were skipped
        // before them.
        stmt.bindLong(5, episodeRecord.currentTime);
        stmt.bindLong(6, episodeRecord.totalTime);
        stmt.bindLong(7, episodeRecord.imageId);
        String filename = episodeRecord.filename;
        // Parameter 8 is bound only for a non-null filename. Otherwise it stays NULL.
        if (filename != null) {
            stmt.bindString(8, filename);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        EpisodeRecord episodeRecord = (EpisodeRecord) entity;
        // Binds the same eight parameters, with the same null skips, as the DatabaseStatement
        // overload.
        stmt.clearBindings();

        stmt.bindLong(1, episodeRecord.id);
        stmt.bindLong(2, episodeRecord.rank);

        String title = episodeRecord.title;
        if (title != null) {
            stmt.bindString(3, title);
        }
        String publishDate = episodeRecord.publishDate;
        if (publishDate != null) {
            stmt.bindString(4, publishDate);
        }
        stmt.bindLong(5, episodeRecord.currentTime);
        stmt.bindLong(6, episodeRecord.totalTime);
        stmt.bindLong(7, episodeRecord.imageId);
        String filename = episodeRecord.filename;
        if (filename != null) {
            stmt.bindString(8, filename);
        }
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Builds an EpisodeRecord from the row and passes it with the target entity to
        // EntityFields.copy.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // A null entity gives false, because getKey returns null for it.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
