package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.MultiRoleWrapper;

import daoconfig.DaoConfig;

import database.entities.DaoSession;
import database.entities.RadioList;

import dao.AbstractDao;
import dao.DaoProperty;

/**
 * Maps RadioList entities to "radio_list". Unlike Progress or Radio, the id here is a nullable
 * Long.
 */
public final class GDAORadioListDao extends AbstractDao {
    public static final String TABLENAME = "radio_list";

    public static class Properties {
        public static final DaoProperty Id = new DaoProperty(0, Long.class, "id", true, "id");
        public static final DaoProperty AppGroupId = new DaoProperty(1, Long.TYPE, "appGroupId", false, "APP_GROUP_ID");
        public static final DaoProperty Name = new DaoProperty(2, String.class, "name", false, "NAME");
        public static final DaoProperty Rank = new DaoProperty(3, Integer.TYPE, "rank", false, "RANK");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        RadioList entity = (RadioList) object;
        // Bindings must be cleared first. Otherwise a skipped id would keep the previous value
        // when the statement is reused.
        stmt.clearBindings();
        Long id = entity.id;
        // When the id is null, slot 1 stays cleared and the row is written with a NULL id.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.appGroupId);
        stmt.bindString(3, entity.name);
        stmt.bindLong(4, (long) entity.rank);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(MultiRoleWrapper stmt, Object object) {
        RadioList entity = (RadioList) object;
        stmt.clearBindings2();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong2(1, id.longValue());
        }
        stmt.bindLong2(2, entity.appGroupId);
        stmt.bindString2(3, entity.name);
        stmt.bindLong2(4, (long) entity.rank);
    }

    @Override
    public final Object readKey(Cursor cursor) {
        // Column 0 may be NULL, so it is checked before reading. A NULL id gives a null key.
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    public final void reset() {
    }

    /**
     * Stores the row id as a Long, so an entity inserted with a null id has its key afterwards.
     */
    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        ((RadioList) object).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public final Object getKey(Object object) {
        RadioList entity = (RadioList) object;
        return entity != null ? entity.id : null;
    }

    @Override
    public final Object readEntity(Cursor cursor) {
        return new RadioList(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)), cursor.getLong(1), cursor.getString(2), cursor.getInt(3));
    }

    public GDAORadioListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
}
