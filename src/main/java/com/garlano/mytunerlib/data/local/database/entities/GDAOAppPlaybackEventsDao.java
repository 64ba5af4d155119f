package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.AppPlaybackEvent;
import database.entities.DaoSession;

import yp.a_2;
import yp.c_2;

/**
 * DAO for app_playback_events. Properties ordinal n is read from cursor column n and bound at
 * parameter n + 1, since SQLite parameters start at 1.
 */
public final class GDAOAppPlaybackEventsDao extends a_2 {

    public static final String TABLENAME = "app_playback_events";

    @Override
    public final Object w(Cursor cursor) {
        // Only id and the string columns are checked with isNull. radio, success, stream, metadata
        // and errorCode are read with no check, so those columns are expected to hold a value.
        // Metadata is read as getShort(8) != 0, so any nonzero value reads as true.
        AppPlaybackEvent entity = new AppPlaybackEvent(
                cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.getLong(1),
                cursor.isNull(2) ? null : cursor.getString(2),
                cursor.isNull(3) ? null : cursor.getString(3),
                cursor.isNull(4) ? null : cursor.getString(4),
                cursor.getInt(5),
                cursor.getInt(6),
                cursor.isNull(7) ? null : cursor.getString(7),
                cursor.getShort(8) != 0,
                cursor.isNull(9) ? null : cursor.getString(9),
                cursor.getInt(10),
                cursor.isNull(11) ? null : cursor.getString(11),
                cursor.isNull(12) ? null : cursor.getString(12)
        );
        return entity;
    }

    /**
     * Binds the same values at the same indices as d. Keep the two in step when a column is added
     * or moved.
     */
    @Override
    public final void e(q_2 stmt, Object entityObj) {
        AppPlaybackEvent entity = (AppPlaybackEvent) entityObj;

        stmt.g();

        Long id = entity.id;
        if (id != null) {
            stmt.e(1, id);
        }
        stmt.e(2, entity.radio);

        String startDate = entity.startDate;
        if (startDate != null) {
            stmt.f(3, startDate);
        }

        String playDate = entity.playDate;
        if (playDate != null) {
            stmt.f(4, playDate);
        }

        String endDate = entity.endDate;
        if (endDate != null) {
            stmt.f(5, endDate);
        }

        stmt.e(6, entity.success);
        stmt.e(7, entity.stream);

        String streamUrl = entity.streamUrl;
        if (streamUrl != null) {
            stmt.f(8, streamUrl);
        }

        // Metadata goes in as 1 or 0, and w turns any nonzero value back into true.
        stmt.e(9, entity.metadata ? 1L : 0L);

        String errorDomain = entity.errorDomain;
        if (errorDomain != null) {
            stmt.f(10, errorDomain);
        }

        stmt.e(11, entity.errorCode);

        String errorDescription = entity.errorDescription;
        if (errorDescription != null) {
            stmt.f(12, errorDescription);
        }

        String source = entity.source;
        if (source != null) {
            stmt.f(13, source);
        }
    }

    @Override
    public final void d(SQLiteStatement stmt, Object entityObj) {
        AppPlaybackEvent entity = (AppPlaybackEvent) entityObj;

        // Null strings are skipped rather than bound. Clearing first stops a reused statement from
        // keeping the previous entity's value at those indices.
        stmt.clearBindings();

        // A null id is left unbound, so NULL goes in for it. B later stores the row id in the
        // entity.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.radio);

        String startDate = entity.startDate;
        if (startDate != null) {
            stmt.bindString(3, startDate);
        }

        String playDate = entity.playDate;
        if (playDate != null) {
            stmt.bindString(4, playDate);
        }

        String endDate = entity.endDate;
        if (endDate != null) {
            stmt.bindString(5, endDate);
        }

        stmt.bindLong(6, entity.success);
        stmt.bindLong(7, entity.stream);

        String streamUrl = entity.streamUrl;
        if (streamUrl != null) {
            stmt.bindString(8, streamUrl);
        }

        stmt.bindLong(9, entity.metadata ? 1L : 0L);

        String errorDomain = entity.errorDomain;
        if (errorDomain != null) {
            stmt.bindString(10, errorDomain);
        }

        stmt.bindLong(11, entity.errorCode);

        String errorDescription = entity.errorDescription;
        if (errorDescription != null) {
            stmt.bindString(12, errorDescription);
        }

        String source = entity.source;
        if (source != null) {
            stmt.bindString(13, source);
        }
    }

    @Override
    public final void p() {
    }

    /**
     * Stores the row id in the entity and returns it as the key.
     */
    @Override
    public final Object B(Object entity, long rowId) {
        ((AppPlaybackEvent) entity).id = rowId;
        return rowId;
    }

    /**
     * Returns null for a null entity or one that has no id yet.
     */
    @Override
    public final Object k(Object entity) {
        AppPlaybackEvent e = (AppPlaybackEvent) entity;
        return e != null ? e.id : null;
    }

    public static class Properties {

        public static final c_2 Id;
        public static final c_2 Radio;
        public static final c_2 StartDate;
        public static final c_2 PlayDate;
        public static final c_2 EndDate;
        public static final c_2 Success;
        public static final c_2 Stream;
        public static final c_2 StreamUrl;
        public static final c_2 Metadata;
        public static final c_2 ErrorDomain;
        public static final c_2 ErrorCode;
        public static final c_2 ErrorDescription;
        public static final c_2 Source;

        static {
            // Ordinals must match the cursor columns in w and, plus one, the bind indices in d and
            // e. For example, Source has ordinal 12, is read at column 12 and is bound at 13.
            Id = new c_2(0, Long.class, "id", true, "id");
            Radio = new c_2(1, long.class, "radio", false, "RADIO");
            StartDate = new c_2(2, String.class, "startDate", false, "START_DATE");
            PlayDate = new c_2(3, String.class, "playDate", false, "PLAY_DATE");
            EndDate = new c_2(4, String.class, "endDate", false, "END_DATE");
            Success = new c_2(5, int.class, "success", false, "SUCCESS");
            Stream = new c_2(6, int.class, "stream", false, "STREAM");
            StreamUrl = new c_2(7, String.class, "streamUrl", false, "STREAM_URL");
            Metadata = new c_2(8, boolean.class, "metadata", false, "METADATA");
            ErrorDomain = new c_2(9, String.class, "errorDomain", false, "ERROR_DOMAIN");
            ErrorCode = new c_2(10, int.class, "errorCode", false, "ERROR_CODE");
            ErrorDescription = new c_2(11, String.class, "errorDescription", false, "ERROR_DESCRIPTION");
            Source = new c_2(12, String.class, "source", false, "SOURCE");
        }
    }

    public GDAOAppPlaybackEventsDao(bq.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * A NULL in column 0 gives a null key.
     */
    @Override
    public final Object x(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }
}
