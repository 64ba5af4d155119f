/*
 * Maps rows of the app_search_events table to AppSearchEvent objects and back for greenDAO. Apart
 * from the id, every column is a nullable string, so each bind and each read is guarded by a null
 * check. bindValues uses indices 1 to 5 and readEntity uses columns 0 to 4, in the order that
 * Properties gives by ordinal. updateKeyAfterInsert writes the row id into the entity, and getKey
 * and hasKey read it back.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.AppSearchEvent;
import database.entities.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Entities arrive as Object and are cast to AppSearchEvent in each method.
 */
public final class GDAOAppSearchEventsDao extends AbstractDao {

    public static final String TABLENAME = "app_search_events";

    @Override
    public final Object readEntity(Cursor cursor, int offset) {

        // Each column is checked with isNull. For example, a row holding only an id gives an
        // entity whose searchTerm, originOfSearch, countryCode and date are all null.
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
     * Keeps the same indices as the SQLiteStatement overload.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Object entityObj) {
        AppSearchEvent entity = (AppSearchEvent) entityObj;

        // Every field here is optional, so clearing first is what makes a null field go in as NULL
        // and not as the last row's value.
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
     * The overload used when the raw statement is an Android SQLiteStatement; it writes the same
     * five indices as the overload above.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Object entityObj) {
        AppSearchEvent entity = (AppSearchEvent) entityObj;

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
     * Copies the inserted row id into entity.id and returns it boxed; an entity inserted as row 3
     * ends up with id 3.
     */
    @Override
    public final Object updateKeyAfterInsert(Object entity, long rowId) {
        ((AppSearchEvent) entity).id = rowId;
        return rowId;
    }

    
    public final void reset() {
    }

    /**
     * Returns null for a null entity or an entity that has not been inserted yet.
     */
    @Override
    public final Object getKey(Object entity) {
        AppSearchEvent e = (AppSearchEvent) entity;
        return e != null ? e.id : null;
    }

    /**
     * Ordinals 0 to 4 match the read columns, and the bind indices are each ordinal plus one; for
     * example, CountryCode is read from column 3 and bound at 4.
     */
    public static class Properties {

        public static final Property Id;
        public static final Property SearchTerm;
        public static final Property OriginOfSearch;
        public static final Property CountryCode;
        public static final Property Date;

        static {
            Id = new Property(0, Long.class, "id", true, "id");
            SearchTerm = new Property(1, String.class, "searchTerm", false, "SEARCH_TERM");
            OriginOfSearch = new Property(2, String.class, "originOfSearch", false, "ORIGIN_OF_SEARCH");
            CountryCode = new Property(3, String.class, "countryCode", false, "COUNTRY_CODE");
            Date = new Property(4, String.class, "date", false, "DATE");
        }
    }

    public GDAOAppSearchEventsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Reads only column 0, giving null when the id is NULL.
     */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Builds a new entity from the row and passes it with the target to EntityFields.copy.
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
