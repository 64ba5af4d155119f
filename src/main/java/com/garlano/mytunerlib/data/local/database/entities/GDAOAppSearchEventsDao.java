package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.AppSearchEvent;
import database.entities.DaoSession;

import yp.a_2;
import yp.c_2;

/**
 * DAO for app_search_events. Every column here, id included, is nullable. Each is checked with
 * isNull when read and skipped on bind when null.
 */
public final class GDAOAppSearchEventsDao extends a_2 {

    public static final String TABLENAME = "app_search_events";

    @Override
    public final Object w(Cursor cursor) {

        // Column n matches Properties ordinal n. For example, Date has ordinal 4, is read from
        // column 4 and is bound at index 5.
        AppSearchEvent entity = new AppSearchEvent(
                cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.isNull(1) ? null : cursor.getString(1),
                cursor.isNull(2) ? null : cursor.getString(2),
                cursor.isNull(3) ? null : cursor.getString(3),
                cursor.isNull(4) ? null : cursor.getString(4)
        );
        return entity;
    }

    /**
     * Keeps the same indices as d.
     */
    @Override
    public final void e(q_2 stmt, Object entityObj) {
        AppSearchEvent entity = (AppSearchEvent) entityObj;

        stmt.g();

        Long id = entity.id;
        if (id != null) {
            stmt.e(1, id);
        }

        String searchTerm = entity.searchTerm;
        if (searchTerm != null) {
            stmt.f(2, searchTerm);
        }

        String originOfSearch = entity.originOfSearch;
        if (originOfSearch != null) {
            stmt.f(3, originOfSearch);
        }

        String countryCode = entity.countryCode;
        if (countryCode != null) {
            stmt.f(4, countryCode);
        }

        String date = entity.date;
        if (date != null) {
            stmt.f(5, date);
        }
    }

    @Override
    public final void d(SQLiteStatement stmt, Object entityObj) {
        AppSearchEvent entity = (AppSearchEvent) entityObj;

        // Without this, a string skipped for being null would keep the value bound for the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String searchTerm = entity.searchTerm;
        if (searchTerm != null) {
            stmt.bindString(2, searchTerm);
        }

        String originOfSearch = entity.originOfSearch;
        if (originOfSearch != null) {
            stmt.bindString(3, originOfSearch);
        }

        String countryCode = entity.countryCode;
        if (countryCode != null) {
            stmt.bindString(4, countryCode);
        }

        String date = entity.date;
        if (date != null) {
            stmt.bindString(5, date);
        }
    }

    /**
     * Writes the row id back so the entity and its row share a key.
     */
    @Override
    public final Object B(Object entity, long rowId) {
        ((AppSearchEvent) entity).id = rowId;
        return rowId;
    }

    @Override
    public final void p() {
    }

    /**
     * Null for a null entity or an unsaved one.
     */
    @Override
    public final Object k(Object entity) {
        AppSearchEvent e = (AppSearchEvent) entity;
        return e != null ? e.id : null;
    }

    public static class Properties {

        public static final c_2 Id;
        public static final c_2 SearchTerm;
        public static final c_2 OriginOfSearch;
        public static final c_2 CountryCode;
        public static final c_2 Date;

        static {
            Id = new c_2(0, Long.class, "id", true, "id");
            SearchTerm = new c_2(1, String.class, "searchTerm", false, "SEARCH_TERM");
            OriginOfSearch = new c_2(2, String.class, "originOfSearch", false, "ORIGIN_OF_SEARCH");
            CountryCode = new c_2(3, String.class, "countryCode", false, "COUNTRY_CODE");
            Date = new c_2(4, String.class, "date", false, "DATE");
        }
    }

    public GDAOAppSearchEventsDao(bq.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final Object x(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }
}
