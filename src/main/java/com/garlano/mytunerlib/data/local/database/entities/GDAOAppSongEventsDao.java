/*
 * Maps rows of the app_song_events table to AppSongEvents objects and back for greenDAO. The
 * bindValues overloads fill indices 1 to 8, readEntity reads columns 0 to 7, and the Property
 * ordinals 0 to 7 keep the three in step. The three text fields may be null; radio, song,
 * wasZapping and increasedVolume are always bound and read as numbers. updateKeyAfterInsert puts
 * the inserted row id in the entity for getKey and hasKey.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.AppSongEvents;
import database.entities.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Each method casts its Object argument to AppSongEvents.
 */
public final class GDAOAppSongEventsDao extends AbstractDao {

    public static final String TABLENAME = "app_song_events";

    @Override
    public final Object readEntity(Cursor cursor, int offset) {

        // radio and song are read as longs, and wasZapping and increasedVolume as ints, all
        // without isNull. The id and the three strings become null when their column is NULL.
        AppSongEvents entity = new AppSongEvents(
                cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.getLong(1),
                cursor.getLong(2),
                cursor.isNull(3) ? null : cursor.getString(3),
                cursor.isNull(4) ? null : cursor.getString(4),
                cursor.isNull(5) ? null : cursor.getString(5),
                cursor.getInt(6),
                cursor.getInt(7)
        );
        return entity;
    }

    /**
     * Mirrors the SQLiteStatement overload index for index, so keep them together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Object entityObj) {
        AppSongEvents entity = (AppSongEvents) entityObj;

        // Cleared before binding because the statement is reused and null strings are skipped, not
        // bound.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.radio);
        stmt.bindLong(3, entity.song);

        String metadata = entity.metadata;
        if (metadata != null) {
            stmt.bindString(4, metadata);
        }

        String startDate = entity.startDate;
        if (startDate != null) {
            stmt.bindString(5, startDate);
        }

        String endDate = entity.endDate;
        if (endDate != null) {
            stmt.bindString(6, endDate);
        }
        // wasZapping and increasedVolume are int fields widened to long for binding; readEntity
        // narrows them back with getInt.
        stmt.bindLong(7, entity.wasZapping);
        stmt.bindLong(8, entity.increasedVolume);
    }

    /**
     * The SQLiteStatement counterpart of the overload above, with the same eight indices in the
     * same order.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Object entityObj) {
        AppSongEvents entity = (AppSongEvents) entityObj;

        // Without this clear, a null metadata, startDate or endDate would inherit the value bound
        // for the previous entity.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.radio);
        stmt.bindLong(3, entity.song);

        String metadata = entity.metadata;
        if (metadata != null) {
            stmt.bindString(4, metadata);
        }

        String startDate = entity.startDate;
        if (startDate != null) {
            stmt.bindString(5, startDate);
        }

        String endDate = entity.endDate;
        if (endDate != null) {
            stmt.bindString(6, endDate);
        }
        stmt.bindLong(7, entity.wasZapping);
        stmt.bindLong(8, entity.increasedVolume);
    }

    /**
     * Writes the inserted row id into entity.id; a song event stored as row 12 gets id 12, and
     * hasKey then returns true.
     */
    @Override
    public final Object updateKeyAfterInsert(Object entity, long rowId) {
        ((AppSongEvents) entity).id = rowId;
        return rowId;
    }

    
    public final void reset() {
    }

    /**
     * A null entity or a null id gives null.
     */
    @Override
    public final Object getKey(Object entity) {
        AppSongEvents e = (AppSongEvents) entity;
        return e != null ? e.id : null;
    }

    /**
     * Here Metadata is a String column, unlike the boolean metadata flag in app_playback_events.
     * For example, it has ordinal 3, is read from column 3 and is bound at index 4.
     */
    public static class Properties {

        public static final Property Id;
        public static final Property Radio;
        public static final Property Song;
        public static final Property Metadata;
        public static final Property StartDate;
        public static final Property EndDate;
        public static final Property WasZapping;
        public static final Property IncreasedVolume;

        static {
            Id = new Property(0, Long.class, "id", true, "id");
            Radio = new Property(1, long.class, "radio", false, "RADIO");
            Song = new Property(2, long.class, "song", false, "SONG");
            Metadata = new Property(3, String.class, "metadata", false, "METADATA");
            StartDate = new Property(4, String.class, "startDate", false, "START_DATE");
            EndDate = new Property(5, String.class, "endDate", false, "END_DATE");
            WasZapping = new Property(6, int.class, "wasZapping", false, "WAS_ZAPPING");
            IncreasedVolume = new Property(7, int.class, "increasedVolume", false, "INCREASED_VOLUME");
        }
    }

    public GDAOAppSongEventsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returns the id from column 0, or null when the column is NULL.
     */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Reads a new entity from the row and passes it with the target to EntityFields.copy.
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
