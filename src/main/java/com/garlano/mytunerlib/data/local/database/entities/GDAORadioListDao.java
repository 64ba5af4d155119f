/*
 * Maps RadioList objects to the radio_list table for greenDAO, keyed by a nullable Long id. When
 * id is null, bindValues leaves slot 1 unbound, so the key column receives NULL. After the insert,
 * updateKeyAfterInsert boxes the row id and stores it on the object. readKey, readEntity and
 * getKey all keep a missing id as null rather than a number.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import database.entities.DaoSession;
import database.entities.RadioList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public final class GDAORadioListDao extends AbstractDao {
    public static final String TABLENAME = "radio_list";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "id");
        public static final Property AppGroupId = new Property(1, Long.TYPE, "appGroupId", false, "APP_GROUP_ID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property Rank = new Property(3, Integer.TYPE, "rank", false, "RANK");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        RadioList entity = (RadioList) object;
        stmt.clearBindings();
        Long id = entity.id;
        // clearBindings has just reset every slot to NULL, so skipping this bind sends NULL for
        // the key. For example, a new list with id null is given its id only afterwards, through
        // updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.appGroupId);
        // name is bound unchecked and must be non-null, since Android's bindString rejects null.
        stmt.bindString(3, entity.name);
        stmt.bindLong(4, entity.rank);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, Object object) {
        RadioList entity = (RadioList) object;
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.appGroupId);
        stmt.bindString(3, entity.name);
        stmt.bindLong(4, entity.rank);
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // The column is checked with isNull first, so an absent key comes back as null, matching
        // the nullable Long id.
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    
    public final void reset() {
    }

    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        ((RadioList) object).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public final Object getKey(Object object) {
        RadioList entity = (RadioList) object;
        // Returns the Long as it stands, so hasKey is false for a list whose id is still null.
        return entity != null ? entity.id : null;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Only the id column is null-checked. appGroupId, name and rank are read directly, in
        // ordinal order.
        return new RadioList(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)), cursor.getLong(1), cursor.getString(2), cursor.getInt(3));
    }

    public GDAORadioListDao(DaoConfig config, DaoSession daoSession) {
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
