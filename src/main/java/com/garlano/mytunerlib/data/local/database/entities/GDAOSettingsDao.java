/*
 * Maps SettingsEntry objects to the settings table for greenDAO as key and value string pairs,
 * with the String key column as primary key. Unlike the numeric-key tables, the key comes from the
 * object rather than from the database. updateKeyAfterInsert ignores the row id and returns the
 * entry's own key. A null key is left unbound and reads back as null. The value is always bound
 * and must be set.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import database.entities.DaoSession;
import database.entities.SettingsEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public final class GDAOSettingsDao extends AbstractDao {
    public static final String TABLENAME = "settings";

    public static class Properties {
        /**
         * Key is the only property flagged as primary key, and its type is String rather than a
         * long.
         */
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        SettingsEntry entity = (SettingsEntry) object;
        stmt.clearBindings();
        String key = entity.key;
        // clearBindings has made slot 1 NULL, so a null key is stored as NULL.
        if (key != null) {
            stmt.bindString(1, key);
        }
        // value is bound unchecked and must be non-null, since Android's bindString rejects null.
        stmt.bindString(2, entity.value);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, Object object) {
        SettingsEntry entity = (SettingsEntry) object;
        stmt.clearBindings();
        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindString(2, entity.value);
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null key, and any other value is returned as the string
        // itself.
        return cursor.isNull(0) ? null : cursor.getString(0);
    }

    
    public final void reset() {
    }

    // The key is a string column, so the row id is not used.
    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        return ((SettingsEntry) object).key;
    }

    @Override
    public final Object getKey(Object object) {
        SettingsEntry entity = (SettingsEntry) object;
        // hasKey is false only when the object or its key is null.
        return entity != null ? entity.key : null;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Only the key column is null-checked. value is read directly from column 1.
        return new SettingsEntry(cursor.isNull(0) ? null : cursor.getString(0), cursor.getString(1));
    }

    public GDAOSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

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
