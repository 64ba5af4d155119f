package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.AppPodcastEvent;
import database.entities.DaoSession;

import yp.a_2;
import yp.c_2;

/**
 * DAO for app_podcasts_events. Property ordinal n is cursor column n and bind index n + 1. For
 * example, TimePlayed is column 5 and index 6.
 */
public final class GDAOAppPodcastsEventsDao extends a_2 {

    public static final String TABLENAME = "app_podcasts_events";

    /**
     * Stores the inserted row id in the entity and returns it as the key.
     */
    @Override
    public final Object B(Object entity, long rowId) {
        ((AppPodcastEvent) entity).id = rowId;
        return rowId;
    }

    @Override
    public final void d(SQLiteStatement stmt, Object entityObj) {
        AppPodcastEvent entity = (AppPodcastEvent) entityObj;

        // Null strings are skipped, so without clearing, a reused statement would carry over the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id stays unbound, so NULL goes in for it.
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
     * Same values and indices as d, so change both together.
     */
    @Override
    public final void e(q_2 stmt, Object entityObj) {
        AppPodcastEvent entity = (AppPodcastEvent) entityObj;

        stmt.g();

        Long id = entity.id;
        if (id != null) {
            stmt.e(1, id);
        }
        stmt.e(2, entity.podcast);

        stmt.e(3, entity.episode);

        String startDate = entity.startDate;
        if (startDate != null) {
            stmt.f(4, startDate);
        }

        String playDate = entity.playDate;
        if (playDate != null) {
            stmt.f(5, playDate);
        }

        String timePlayed = entity.timePlayed;
        if (timePlayed != null) {
            stmt.f(6, timePlayed);
        }
        stmt.e(7, entity.success);
    }

    @Override
    public final void p() {
    }

    /**
     * Null for a null entity or one with no id yet.
     */
    @Override
    public final Object k(Object entity) {
        AppPodcastEvent e = (AppPodcastEvent) entity;
        return e != null ? e.id : null;
    }

    public static class Properties {

        public static final c_2 Id;
        public static final c_2 Podcast;
        public static final c_2 Episode;
        public static final c_2 StartDate;
        public static final c_2 PlayDate;
        public static final c_2 TimePlayed;
        public static final c_2 Success;

        static {
            Id = new c_2(0, Long.class, "id", true, "id");
            Podcast = new c_2(1, long.class, "podcast", false, "PODCAST");
            Episode = new c_2(2, long.class, "episode", false, "EPISODE");
            StartDate = new c_2(3, String.class, "startDate", false, "START_DATE");
            PlayDate = new c_2(4, String.class, "playDate", false, "PLAY_DATE");
            TimePlayed = new c_2(5, String.class, "timePlayed", false, "TIME_PLAYED");
            Success = new c_2(6, int.class, "success", false, "SUCCESS");
        }
    }

    public GDAOAppPodcastsEventsDao(bq.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * podcast, episode and success are read with no null check, so those columns are expected to
     * hold a value. The other columns map NULL to null.
     */
    @Override
    public final Object w(Cursor cursor) {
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

    @Override
    public final Object x(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }
}
