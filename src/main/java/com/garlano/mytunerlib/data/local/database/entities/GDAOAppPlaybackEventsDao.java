/*
 * Maps rows of the app_playback_events table to AppPlaybackEvent objects and back for greenDAO.
 * Both bindValues overloads fill an insert or update statement at indices 1 to 13, readEntity
 * builds an entity from cursor columns 0 to 12, and Properties gives each column an ordinal, so
 * all three must list the columns in the same order. After an insert, updateKeyAfterInsert writes
 * the new row id into the entity. getKey and hasKey then read that id back to show whether the
 * entity carries a key yet.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.AppPlaybackEvent;
import database.entities.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * Every method takes entities as Object and casts them to AppPlaybackEvent, so passing any other
 * type throws ClassCastException.
 */
public final class GDAOAppPlaybackEventsDao extends AbstractDao {

    public static final String TABLENAME = "app_playback_events";

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Values are passed to the constructor by position in column order, for example streamUrl
        // from column 7 and then the metadata flag from column 8. The id and the text columns are
        // checked with isNull so that SQL NULL becomes a Java null; radio, success, stream and
        // errorCode are read without a check.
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
     * Binds the same values at the same indices as the SQLiteStatement overload. Keep the two in
     * step when a column is added or moved.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Object entityObj) {
        AppPlaybackEvent entity = (AppPlaybackEvent) entityObj;

        // The statement is reused from call to call, and a null field is skipped rather than
        // bound. Without clearing first, a skipped index would keep the previous entity's value
        // instead of going in as NULL.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // radio, success, stream and errorCode are bound on every call, so these columns always
        // receive a number.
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

        // Metadata goes in as 1 or 0, and readEntity turns any nonzero value back into true.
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

    /**
     * greenDAO calls this overload when the underlying statement is an Android SQLiteStatement,
     * and the DatabaseStatement overload otherwise.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Object entityObj) {
        AppPlaybackEvent entity = (AppPlaybackEvent) entityObj;

        // Clearing first lets every skipped null string below reach the table as NULL, not as the
        // value bound for the last row.
        stmt.clearBindings();

        // A null id is left unbound, so NULL goes in for it. updateKeyAfterInsert later stores the
        // row id in the entity.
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

    
    public final void reset() {
    }

    /**
     * Called after an insert with the row id that SQLite reports. For example, an event inserted
     * with a null id that lands in row 42 ends up with id 42, and 42 is returned.
     */
    @Override
    public final Object updateKeyAfterInsert(Object entity, long rowId) {
        ((AppPlaybackEvent) entity).id = rowId;
        return rowId;
    }

    /**
     * Returns null both for a null entity and for an entity whose id is still null. hasKey treats
     * both cases as having no key.
     */
    @Override
    public final Object getKey(Object entity) {
        AppPlaybackEvent e = (AppPlaybackEvent) entity;
        return e != null ? e.id : null;
    }

    /**
     * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and the SQL
     * column name used in queries. Only Id is flagged as the primary key, and its column is named
     * in lower case while the others are upper case.
     */
    public static class Properties {

        public static final Property Id;
        public static final Property Radio;
        public static final Property StartDate;
        public static final Property PlayDate;
        public static final Property EndDate;
        public static final Property Success;
        public static final Property Stream;
        public static final Property StreamUrl;
        public static final Property Metadata;
        public static final Property ErrorDomain;
        public static final Property ErrorCode;
        public static final Property ErrorDescription;
        public static final Property Source;

        static {
            // Ordinals must match the cursor columns in readEntity and, plus one, the bind indices in
            // both bindValues. For example, Source has ordinal 12, is read at column 12 and is bound at 13.
            Id = new Property(0, Long.class, "id", true, "id");
            Radio = new Property(1, long.class, "radio", false, "RADIO");
            StartDate = new Property(2, String.class, "startDate", false, "START_DATE");
            PlayDate = new Property(3, String.class, "playDate", false, "PLAY_DATE");
            EndDate = new Property(4, String.class, "endDate", false, "END_DATE");
            Success = new Property(5, int.class, "success", false, "SUCCESS");
            Stream = new Property(6, int.class, "stream", false, "STREAM");
            StreamUrl = new Property(7, String.class, "streamUrl", false, "STREAM_URL");
            Metadata = new Property(8, boolean.class, "metadata", false, "METADATA");
            ErrorDomain = new Property(9, String.class, "errorDomain", false, "ERROR_DOMAIN");
            ErrorCode = new Property(10, int.class, "errorCode", false, "ERROR_CODE");
            ErrorDescription = new Property(11, String.class, "errorDescription", false, "ERROR_DESCRIPTION");
            Source = new Property(12, String.class, "source", false, "SOURCE");
        }
    }

    /**
     * The DaoConfig carries the table's metadata and statements for AbstractDao, which also keeps
     * the session.
     */
    public GDAOAppPlaybackEventsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Reads only the key from column 0, with the same null handling as the first value in
     * readEntity.
     */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Fills a caller-supplied entity: it builds a fresh one with the two-argument readEntity and
     * passes it with the target to EntityFields.copy.
     */
    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        return getKey(entity) != null;
    }

    /**
     * Returning true allows greenDAO to run updates against rows of this table.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
