/*
 * Translates SongEntity objects to and from rows of the tops table: an id plus seven optional text
 * columns, name, artist, spotifyId, streamUrl, itunesUrl, imageUrl and countryCode. The Properties
 * are declared out of ordinal order, but their ordinals still run from 0 to 7 and set the layout.
 * CountryCode has ordinal 7, so it is read from cursor column 7 and bound at position 8. A null
 * text field is skipped on write, stored as NULL and read back as null, so a missing field stays
 * missing across a round trip.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import database.entities.DaoSession;
import database.entities.SongEntity;

public final class GDAOTopsDao extends AbstractDao {
    public static final String TABLENAME = "tops";

    public static class Properties {
        public static final Property Id = new Property(0, Long.TYPE, "id", true, "id");
        /**
         * Declaration order here does not matter; only the first constructor argument, the
         * ordinal, ties a property to its column.
         */
        public static final Property Artist = new Property(2, String.class, "artist", false, "ARTIST");
        public static final Property CountryCode = new Property(7, String.class, "countryCode", false, "COUNTRY_CODE");
        public static final Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public static final Property ItunesUrl = new Property(5, String.class, "itunesUrl", false, "ITUNES_URL");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property SpotifyId = new Property(3, String.class, "spotifyId", false, "SPOTIFY_ID");
        public static final Property StreamUrl = new Property(4, String.class, "streamUrl", false, "STREAM_URL");
    }

    
    public final void reset() {
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object obj) {
        SongEntity songEntity = (SongEntity) obj;
        // Clearing is what makes skipping work: any position not bound below stays NULL instead of
        // keeping the previous song's text.
        statement.clearBindings();
        // id is a primitive long and is always bound, so position 1 is never NULL.
        statement.bindLong(1, songEntity.id);
        // Text columns are optional and only bound when present.
        String name = songEntity.name;
        if (name != null) {
            statement.bindString(2, name);
        }
        String artist = songEntity.artist;
        if (artist != null) {
            statement.bindString(3, artist);
        }
        String spotifyId = songEntity.spotifyId;
        if (spotifyId != null) {
            statement.bindString(4, spotifyId);
        }
        String streamUrl = songEntity.streamUrl;
        if (streamUrl != null) {
            statement.bindString(5, streamUrl);
        }
        String itunesUrl = songEntity.itunesUrl;
        if (itunesUrl != null) {
            statement.bindString(6, itunesUrl);
        }
        String imageUrl = songEntity.imageUrl;
        if (imageUrl != null) {
            statement.bindString(7, imageUrl);
        }
        String countryCode = songEntity.countryCode;
        if (countryCode != null) {
            // Example: a song with only name and artist set binds positions 1, 2 and 3, and
            // positions 4 to 8 are written as NULL.
            statement.bindString(8, countryCode);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement statement, Object obj) {
        SongEntity songEntity = (SongEntity) obj;
        // Same positions and the same null skipping as the SQLiteStatement overload; both must be
        // edited together when a column changes.
        statement.clearBindings();
        statement.bindLong(1, songEntity.id);
        String name = songEntity.name;
        if (name != null) {
            statement.bindString(2, name);
        }
        String artist = songEntity.artist;
        if (artist != null) {
            statement.bindString(3, artist);
        }
        String spotifyId = songEntity.spotifyId;
        if (spotifyId != null) {
            statement.bindString(4, spotifyId);
        }
        String streamUrl = songEntity.streamUrl;
        if (streamUrl != null) {
            statement.bindString(5, streamUrl);
        }
        String itunesUrl = songEntity.itunesUrl;
        if (itunesUrl != null) {
            statement.bindString(6, itunesUrl);
        }
        String imageUrl = songEntity.imageUrl;
        if (imageUrl != null) {
            statement.bindString(7, imageUrl);
        }
        String countryCode = songEntity.countryCode;
        if (countryCode != null) {
            statement.bindString(8, countryCode);
        }
    }

    @Override
    public final Object getKey(Object obj) {
        SongEntity songEntity = (SongEntity) obj;
        if (songEntity != null) {
            // The id is a primitive long, so any non-null song yields a key, even 0 before its
            // first insert.
            return Long.valueOf(songEntity.id);
        }
        return null;
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // Reads column 0 whatever offset is passed, so id must come first in the query.
        return Long.valueOf(cursor.getLong(0));
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Each text column is checked with isNull before getString, so NULL maps back to null.
        // Arguments follow cursor columns 0 to 7, which match bind positions 1 to 8; for example,
        // imageUrl bound at 7 is read from column 6.
        return new SongEntity(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3), cursor.isNull(4) ? null : cursor.getString(4), cursor.isNull(5) ? null : cursor.getString(5), cursor.isNull(6) ? null : cursor.getString(6), cursor.isNull(7) ? null : cursor.getString(7));
    }

    public GDAOTopsDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    // Stores the row id assigned by the database as the entity's primary key.
    @Override
    public final Object updateKeyAfterInsert(Object obj, long rowId) {
        ((SongEntity) obj).id = rowId;
        // Returns the same row id boxed as the key, matching what getKey now reports.
        return Long.valueOf(rowId);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Reads a fresh song and passes it with the caller's song to EntityFields.copy, so both
        // readers share the null-aware mapping.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // Because getKey boxes a primitive id, this is true for every non-null song.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // updateKeyAfterInsert and the in-place readEntity both write into entities, and this
        // reports to the base class that such writes are allowed.
        return true;
    }
}
