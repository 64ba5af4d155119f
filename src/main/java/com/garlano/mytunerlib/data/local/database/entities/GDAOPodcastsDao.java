/*
 * Maps rows of the "podcasts" table to PodcastRecord objects for greenDAO. Each row holds a long
 * id followed by six text columns: name, description, artist, streamUrl, imageUrl and countryCode.
 * Every text column may be NULL. readEntity tests each one with isNull and yields null for it, and
 * bindValues binds a text parameter only when its field is non-null, relying on clearBindings to
 * leave the rest NULL. The id is the key and takes SQLite's rowid after an insert.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.DaoSession;
import database.entities.PodcastRecord;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "podcasts".
 */
public final class GDAOPodcastsDao extends AbstractDao {

    public static final String TABLENAME = "podcasts";

    /**
     * Properties of entity PodcastRecord.
     */
    public static class Properties {
        /**
         * The only non-text column. It is read from cursor column 0 and bound to parameter 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Artist = new Property(3, String.class, "artist", false, "ARTIST");
        public final static Property StreamUrl = new Property(4, String.class, "streamUrl", false, "STREAM_URL");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * The last column, at cursor index 6 and statement parameter 7.
         */
        public final static Property CountryCode = new Property(6, String.class, "countryCode", false, "COUNTRY_CODE");
    }


    public GDAOPodcastsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    
    public void reset() {

    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key always comes from column 0.
        return cursor.getLong(0);
    }

    @Override
    public Object getKey(Object entity) {
        PodcastRecord podcastRecord = (PodcastRecord) entity;
        return podcastRecord != null ? podcastRecord.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        PodcastRecord podcastRecord = (PodcastRecord) entity;
        // A podcast inserted as row 20 has id 20 afterwards, and hasKey is then true for it.
        podcastRecord.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Each of columns 1 to 6 is tested with isNull, so a row with only id and name filled
        // gives a record whose other five strings are null.
        return new PodcastRecord(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3), cursor.isNull(4) ? null : cursor.getString(4), cursor.isNull(5) ? null : cursor.getString(5), cursor.isNull(6) ? null : cursor.getString(6));
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object entity) {
        PodcastRecord podcastRecord = (PodcastRecord) entity;
        // Resets all seven parameters to NULL. Every text parameter that is skipped below relies
        // on this.
        stmt.clearBindings();
        // The id is bound unconditionally as parameter 1.
        stmt.bindLong(1, podcastRecord.id);

        String name = podcastRecord.name;
        // Each text field from here on follows the same pattern, bound at its ordinal plus one
        // only when non-null. For example, a null artist leaves parameter 4 NULL.
        if (name != null) {
            stmt.bindString(2, name);
        }
        String description = podcastRecord.description;
        if (description != null) {
            stmt.bindString(3, description);
        }
        String artist = podcastRecord.artist;
        if (artist != null) {
            stmt.bindString(4, artist);
        }
        String streamUrl = podcastRecord.streamUrl;
        if (streamUrl != null) {
            stmt.bindString(5, streamUrl);
        }
        String imageUrl = podcastRecord.imageUrl;
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
        String countryCode = podcastRecord.countryCode;
        if (countryCode != null) {
            // countryCode fills the last parameter, 7.
            stmt.bindString(7, countryCode);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        PodcastRecord podcastRecord = (PodcastRecord) entity;
        // Mirrors the DatabaseStatement overload: the id always, and each of the six strings only
        // when non-null.
        stmt.clearBindings();

        stmt.bindLong(1, podcastRecord.id);
        String name = podcastRecord.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
        String description = podcastRecord.description;
        if (description != null) {
            stmt.bindString(3, description);
        }
        String artist = podcastRecord.artist;
        if (artist != null) {
            stmt.bindString(4, artist);
        }
        String streamUrl = podcastRecord.streamUrl;
        if (streamUrl != null) {
            stmt.bindString(5, streamUrl);
        }
        String imageUrl = podcastRecord.imageUrl;
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
        String countryCode = podcastRecord.countryCode;
        if (countryCode != null) {
            stmt.bindString(7, countryCode);
        }

    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Creates a PodcastRecord from the row and passes it with the target entity to
        // EntityFields.copy.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // A null podcast yields false, because getKey returns null for it.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
