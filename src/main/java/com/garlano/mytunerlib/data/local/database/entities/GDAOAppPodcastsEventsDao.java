/*
 * Maps rows of the app_podcasts_events table to AppPodcastEvent objects and back for greenDAO. The
 * bindValues overloads write seven values at indices 1 to 7, readEntity reads columns 0 to 6, and
 * Properties lists the same order with ordinals 0 to 6. updateKeyAfterInsert stores the row id
 * from an insert in the entity, and getKey and hasKey report it.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.AppPodcastEvent;
import database.entities.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Every method casts its Object argument to AppPodcastEvent.
 */
public final class GDAOAppPodcastsEventsDao extends AbstractDao {

    public static final String TABLENAME = "app_podcasts_events";

    /**
     * Stores the row id SQLite reported for the insert. For example, row 7 sets entity.id to 7 and
     * returns 7, after which hasKey is true.
     */
    @Override
    public final Object updateKeyAfterInsert(Object entity, long rowId) {
        ((AppPodcastEvent) entity).id = rowId;
        return rowId;
    }

    /**
     * podcast, episode and success are bound on every call. The three strings, startDate, playDate
     * and timePlayed, are bound only when non-null.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Object entityObj) {
        AppPodcastEvent entity = (AppPodcastEvent) entityObj;

        // The statement is reused, so it is cleared first; otherwise a null string would keep the
        // previous entity's value at its index.
        stmt.clearBindings();

        // Leaving a null id unbound sends NULL for the key column; updateKeyAfterInsert then puts
        // the new row id in the entity.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.podcast);

        stmt.bindLong(3, entity.episode);

        String startDate = entity.startDate;
        if (startDate != null) {
            stmt.bindString(4, startDate);
        }

        String playDate = entity.playDate;
        if (playDate != null) {
            stmt.bindString(5, playDate);
        }

        String timePlayed = entity.timePlayed;
        if (timePlayed != null) {
            stmt.bindString(6, timePlayed);
        }
        stmt.bindLong(7, entity.success);
    }

    /**
     * Same values and indices as the SQLiteStatement overload, so change both together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Object entityObj) {
        AppPodcastEvent entity = (AppPodcastEvent) entityObj;

        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.podcast);

        stmt.bindLong(3, entity.episode);

        String startDate = entity.startDate;
        if (startDate != null) {
            stmt.bindString(4, startDate);
        }

        String playDate = entity.playDate;
        if (playDate != null) {
            stmt.bindString(5, playDate);
        }

        String timePlayed = entity.timePlayed;
        if (timePlayed != null) {
            stmt.bindString(6, timePlayed);
        }
        stmt.bindLong(7, entity.success);
    }

    
    /**
     * There are no instance fields in this class, so reset has nothing to clear.
     */
    public final void reset() {
    }

    /**
     * A null entity and a null id both give null, and hasKey relies on that.
     */
    @Override
    public final Object getKey(Object entity) {
        AppPodcastEvent e = (AppPodcastEvent) entity;
        return e != null ? e.id : null;
    }

    /**
     * For example, TimePlayed has ordinal 5, is read from column 5 and is bound at index 6. It is
     * a String column, like the two dates.
     */
    public static class Properties {

        public static final Property Id;
        public static final Property Podcast;
        public static final Property Episode;
        public static final Property StartDate;
        public static final Property PlayDate;
        public static final Property TimePlayed;
        public static final Property Success;

        static {
            Id = new Property(0, Long.class, "id", true, "id");
            Podcast = new Property(1, long.class, "podcast", false, "PODCAST");
            Episode = new Property(2, long.class, "episode", false, "EPISODE");
            StartDate = new Property(3, String.class, "startDate", false, "START_DATE");
            PlayDate = new Property(4, String.class, "playDate", false, "PLAY_DATE");
            TimePlayed = new Property(5, String.class, "timePlayed", false, "TIME_PLAYED");
            Success = new Property(6, int.class, "success", false, "SUCCESS");
        }
    }

    public GDAOAppPodcastsEventsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Columns 1, 2 and 6 (podcast, episode, success) are read without isNull. Columns 0 and 3 to 5
     * turn SQL NULL into a Java null.
     */
    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        AppPodcastEvent entity = new AppPodcastEvent(
                cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.getLong(1),
                cursor.getLong(2),
                cursor.isNull(3) ? null : cursor.getString(3),
                cursor.isNull(4) ? null : cursor.getString(4),
                cursor.isNull(5) ? null : cursor.getString(5),
                cursor.getInt(6)
        );
        return entity;
    }

    /**
     * Reads the key from column 0 and returns null when that column is NULL.
     */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Reads a fresh entity from the row and hands it with the target object to EntityFields.copy.
     */
    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
