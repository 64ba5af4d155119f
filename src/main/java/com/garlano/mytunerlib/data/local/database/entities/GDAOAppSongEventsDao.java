package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.AppSongEvents;
import database.entities.DaoSession;

import yp.a_2;
import yp.c_2;

/**
 * DAO for app_song_events. Properties ordinal n is cursor column n and bind index n + 1. For
 * example, WasZapping has ordinal 6 and binds at 7.
 */
public final class GDAOAppSongEventsDao extends a_2 {

    public static final String TABLENAME = "app_song_events";

    @Override
    public final Object w(Cursor cursor) {

        // radio, song, wasZapping and increasedVolume are read with no null check, so those
        // columns are expected to hold a value.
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
     * Mirrors d index for index, so keep them together.
     */
    @Override
    public final void e(q_2 stmt, Object entityObj) {
        AppSongEvents entity = (AppSongEvents) entityObj;

        stmt.g();

        Long id = entity.id;
        if (id != null) {
            stmt.e(1, id);
        }
        stmt.e(2, entity.radio);
        stmt.e(3, entity.song);

        // This metadata is a string column, unlike the 1 or 0 metadata in app_playback_events.
        String metadata = entity.metadata;
        if (metadata != null) {
            stmt.f(4, metadata);
        }

        String startDate = entity.startDate;
        if (startDate != null) {
            stmt.f(5, startDate);
        }

        String endDate = entity.endDate;
        if (endDate != null) {
            stmt.f(6, endDate);
        }
        stmt.e(7, entity.wasZapping);
        stmt.e(8, entity.increasedVolume);
    }

    @Override
    public final void d(SQLiteStatement stmt, Object entityObj) {
        AppSongEvents entity = (AppSongEvents) entityObj;

        // Null strings are skipped, so clearing first stops a reused statement from keeping the
        // last entity's values.
        stmt.clearBindings();

        // A null id is left unbound and goes in as NULL.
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
     * Writes the inserted row id back into the entity and returns it.
     */
    @Override
    public final Object B(Object entity, long rowId) {
        ((AppSongEvents) entity).id = rowId;
        return rowId;
    }

    @Override
    public final void p() {
    }

    @Override
    public final Object k(Object entity) {
        AppSongEvents e = (AppSongEvents) entity;
        return e != null ? e.id : null;
    }

    public static class Properties {

        public static final c_2 Id;
        public static final c_2 Radio;
        public static final c_2 Song;
        public static final c_2 Metadata;
        public static final c_2 StartDate;
        public static final c_2 EndDate;
        public static final c_2 WasZapping;
        public static final c_2 IncreasedVolume;

        static {
            Id = new c_2(0, Long.class, "id", true, "id");
            Radio = new c_2(1, long.class, "radio", false, "RADIO");
            Song = new c_2(2, long.class, "song", false, "SONG");
            Metadata = new c_2(3, String.class, "metadata", false, "METADATA");
            StartDate = new c_2(4, String.class, "startDate", false, "START_DATE");
            EndDate = new c_2(5, String.class, "endDate", false, "END_DATE");
            WasZapping = new c_2(6, int.class, "wasZapping", false, "WAS_ZAPPING");
            IncreasedVolume = new c_2(7, int.class, "increasedVolume", false, "INCREASED_VOLUME");
        }
    }

    public GDAOAppSongEventsDao(bq.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final Object x(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }
}
