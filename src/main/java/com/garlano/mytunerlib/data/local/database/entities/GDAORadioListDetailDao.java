/*
 * Maps RadioListDetail objects to the radio_list_detail table for greenDAO: each row pairs a
 * radioList value and a radio value with a rank. No property is flagged as a primary key, so every
 * key method reports none. readKey, updateKeyAfterInsert and getKey return null, and hasKey is
 * therefore false for every object. Values are bound by position into slots 1 to 3 and read back
 * from columns 0 to 2 in the same order.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import database.entities.DaoSession;
import database.entities.RadioListDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public final class GDAORadioListDetailDao extends AbstractDao {
    public static final String TABLENAME = "radio_list_detail";

    public static class Properties {
        /**
         * All three Properties pass false as the primary-key flag.
         */
        public static final Property RadioList = new Property(0, Long.TYPE, "radioList", false, "RADIO_LIST");
        public static final Property Radio = new Property(1, Long.TYPE, "radio", false, "RADIO");
        public static final Property Rank = new Property(2, Integer.TYPE, "rank", false, "RANK");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        RadioListDetail entity = (RadioListDetail) object;
        stmt.clearBindings();
        // All three fields are primitive, so each slot is always bound and no column is left NULL.
        stmt.bindLong(1, entity.radioList);
        stmt.bindLong(2, entity.radio);
        stmt.bindLong(3, entity.rank);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, Object object) {
        RadioListDetail entity = (RadioListDetail) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.radioList);
        stmt.bindLong(2, entity.radio);
        stmt.bindLong(3, entity.rank);
    }

    // This table has no primary key.
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        return null;
    }

    
    public final void reset() {
    }

    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        // The insert's row id is discarded and nothing is written to the object.
        return null;
    }

    @Override
    public final Object getKey(Object object) {
        return null;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        return new RadioListDetail(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2));
    }

    public GDAORadioListDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // Always false here, because getKey returns null for every object.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
