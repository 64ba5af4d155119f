/*
 * Maps RadioEntry objects to the thirteen columns of the radio table for greenDAO, keyed by a
 * primitive long id. Each bindValues overload writes the fields by position into slots 1 to 13.
 * The four boolean flags are stored as 1 or 0 and turned back into booleans when readEntity reads
 * them as shorts. readEntity passes the columns to the RadioEntry constructor in ordinal order.
 * The Properties ordinals, the slot numbers and the constructor argument order must therefore stay
 * aligned when a column is added or moved.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.Objects;

import org.greenrobot.greendao.internal.DaoConfig;

import database.entities.DaoSession;
import database.entities.RadioEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public final class GDAORadioDao extends AbstractDao {
    public static final String TABLENAME = "radio";

    /**
     * Ordinals run from 0 to 12. Each ordinal is the cursor column readEntity reads, and the
     * ordinal plus one is the slot bindValues binds.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.TYPE, "id", true, "id");
        public static final Property Ord = new Property(1, Integer.TYPE, "ord", false, "ORD");
        public static final Property Country = new Property(2, Long.TYPE, "country", false, "COUNTRY");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public static final Property Hidden = new Property(5, Boolean.TYPE, "hidden", false, "HIDDEN");
        public static final Property HasMetadata = new Property(6, Boolean.TYPE, "hasMetadata", false, "HAS_METADATA");
        public static final Property IgnoreMetadata = new Property(7, Boolean.TYPE, "ignoreMetadata", false, "IGNORE_METADATA");
        public static final Property UniversalRadio = new Property(8, Boolean.TYPE, "universalRadio", false, "UNIVERSAL_RADIO");
        public static final Property GeolocationCodes = new Property(9, String.class, "geolocationCodes", false, "GEOLOCATION_CODES");
        public static final Property PlayerWebpage = new Property(10, String.class, "playerWebpage", false, "PLAYER_WEBPAGE");
        public static final Property UseExternalPlayer = new Property(11, Boolean.TYPE, "useExternalPlayer", false, "USE_EXTERNAL_PLAYER");
        public static final Property Status = new Property(12, String.class, "status", false, "STATUS");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        RadioEntry entity = (RadioEntry) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        stmt.bindLong(2, entity.ord);
        stmt.bindLong(3, entity.country);
        // The five string fields (name, imageUrl, geolocationCodes, playerWebpage and status) are
        // bound with no null check. Each must be set before saving, because Android's
        // SQLiteStatement.bindString rejects a null value.
        stmt.bindString(4, entity.name);
        stmt.bindString(5, entity.imageUrl);
        // Booleans become integers: a hidden entry writes 1 into slot 6 and a visible one writes
        // 0. The same encoding is used for slots 7, 8, 9 and 12.
        stmt.bindLong(6, entity.hidden ? 1 : 0);
        stmt.bindLong(7, entity.hasMetadata ? 1 : 0);
        stmt.bindLong(8, entity.ignoreMetadata ? 1 : 0);
        stmt.bindLong(9, entity.universalRadio ? 1 : 0);
        stmt.bindString(10, entity.geolocationCodes);
        stmt.bindString(11, entity.playerWebpage);
        stmt.bindLong(12, entity.useExternalPlayer ? 1 : 0);
        stmt.bindString(13, entity.status);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, Object object) {
        RadioEntry entity = (RadioEntry) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        stmt.bindLong(2, entity.ord);
        stmt.bindLong(3, entity.country);
        stmt.bindString(4, entity.name);
        stmt.bindString(5, entity.imageUrl);
        stmt.bindLong(6, entity.hidden ? 1 : 0);
        stmt.bindLong(7, entity.hasMetadata ? 1 : 0);
        stmt.bindLong(8, entity.ignoreMetadata ? 1 : 0);
        stmt.bindLong(9, entity.universalRadio ? 1 : 0);
        stmt.bindString(10, entity.geolocationCodes);
        stmt.bindString(11, entity.playerWebpage);
        stmt.bindLong(12, entity.useExternalPlayer ? 1 : 0);
        stmt.bindString(13, entity.status);
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        return Long.valueOf(cursor.getLong(0));
    }

    
    public final void reset() {
    }

    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        ((RadioEntry) object).id = rowId;
        return Long.valueOf(rowId);
    }

    // Only verifies that the entity is present.
    @Override
    public final void attachEntity(Object entity) {
        Objects.requireNonNull((RadioEntry) entity);
    }

    @Override
    public final Object getKey(Object object) {
        RadioEntry entity = (RadioEntry) object;
        // Since id is primitive, every non-null entry reports a key, so hasKey is true even for an
        // entry that was never inserted.
        return entity != null ? Long.valueOf(entity.id) : null;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Columns 5 to 8 and 11 are read as shorts, and any non-zero value counts as true, which
        // matches the 1 and 0 written by bindValues. The string columns are read without isNull
        // checks, so they arrive as the cursor returns them.
        return new RadioEntry(cursor.getLong(0), cursor.getInt(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getShort(5) != (short) 0, cursor.getShort(6) != (short) 0, cursor.getShort(7) != (short) 0, cursor.getShort(8) != (short) 0, cursor.getString(9), cursor.getString(10), cursor.getShort(11) != (short) 0, cursor.getString(12));
    }

    public GDAORadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Builds a fresh RadioEntry from the row and hands it, with the target object, to
        // EntityFields.copy, so this path reuses the column mapping of the method above.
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
