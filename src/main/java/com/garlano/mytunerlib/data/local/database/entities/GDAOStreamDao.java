package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.MultiRoleWrapper;

import java.util.Objects;

import daoconfig.DaoConfig;

import daocore.AbstractDao;
import daocore.DaoProperty;

import database.entities.DaoSession;
import database.entities.RadioStreamEntity;

/**
 * Maps RadioStreamEntity to the "stream" table with columns id, radio, quality, url and rank.
 * Ordinals 0-4 are cursor indexes and each bind index is the ordinal plus one, so url at ordinal 3
 * binds at 4.
 */
public final class GDAOStreamDao extends AbstractDao {
    public static final String TABLENAME = "stream";

    public static class Properties {
        public static final DaoProperty Id = new DaoProperty(0, Long.TYPE, "id", true, "id");
        public static final DaoProperty Radio = new DaoProperty(1, Long.TYPE, "radio", false, "RADIO");
        public static final DaoProperty Quality = new DaoProperty(2, Integer.TYPE, "quality", false, "QUALITY");
        public static final DaoProperty Url = new DaoProperty(3, String.class, "url", false, "URL");
        public static final DaoProperty Rank = new DaoProperty(4, Integer.TYPE, "rank", false, "RANK");
    }

    @Override
    public final void initialize() {
    }

    @Override
    public final void assertEntityNotNull(Object obj) {
        // Throws ClassCastException for a wrong type and NullPointerException for null.
        Objects.requireNonNull((RadioStreamEntity) obj);
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object obj) {
        RadioStreamEntity radioStreamEntity = (RadioStreamEntity) obj;
        statement.clearBindings();
        statement.bindLong(1, radioStreamEntity.id);
        statement.bindLong(2, radioStreamEntity.radio);
        // quality and rank are ints widened for bindLong. readEntity narrows them back with
        // getInt, which loses nothing because only int values are written.
        statement.bindLong(3, (long) radioStreamEntity.quality);
        // url must be non-null because bindString rejects null.
        statement.bindString(4, radioStreamEntity.url);
        statement.bindLong(5, (long) radioStreamEntity.rank);
    }

    @Override
    public final void bindValues(MultiRoleWrapper multiRoleWrapper, Object obj) {
        RadioStreamEntity radioStreamEntity = (RadioStreamEntity) obj;
        multiRoleWrapper.clearBindings2();
        multiRoleWrapper.bindLong2(1, radioStreamEntity.id);
        multiRoleWrapper.bindLong2(2, radioStreamEntity.radio);
        multiRoleWrapper.bindLong2(3, (long) radioStreamEntity.quality);
        multiRoleWrapper.bindString2(4, radioStreamEntity.url);
        multiRoleWrapper.bindLong2(5, (long) radioStreamEntity.rank);
    }

    @Override
    public final Object getKey(Object obj) {
        RadioStreamEntity radioStreamEntity = (RadioStreamEntity) obj;
        if (radioStreamEntity != null) {
            return Long.valueOf(radioStreamEntity.id);
        }
        return null;
    }

    @Override
    public final Object readKey(Cursor cursor) {
        return Long.valueOf(cursor.getLong(0));
    }

    @Override
    public final Object readEntity(Cursor cursor) {
        // Argument order must match both the constructor and the column order, with radio at
        // position 1 and url at position 3.
        return new RadioStreamEntity(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4));
    }

    public GDAOStreamDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    // Stores the row id assigned by the database as the entity's primary key.
    @Override
    public final Object updateKeyAfterInsert(Object obj, long rowId) {
        ((RadioStreamEntity) obj).id = rowId;
        return Long.valueOf(rowId);
    }
}
