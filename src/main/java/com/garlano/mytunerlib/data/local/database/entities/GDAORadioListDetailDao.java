package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.MultiRoleWrapper;

import daoconfig.DaoConfig;

import database.entities.DaoSession;
import database.entities.RadioListDetail;

import dao.AbstractDao;
import dao.DaoProperty;

/**
 * Rows pair a radio list id with a radio id and a rank. There is no key property, so every key
 * method returns null.
 */
public final class GDAORadioListDetailDao extends AbstractDao {
    public static final String TABLENAME = "radio_list_detail";

    public static class Properties {
        /**
         * No id column comes first, so positions start at 0 with RadioList. Bind slots are one
         * higher.
         */
        public static final DaoProperty RadioList = new DaoProperty(0, Long.TYPE, "radioList", false, "RADIO_LIST");
        public static final DaoProperty Radio = new DaoProperty(1, Long.TYPE, "radio", false, "RADIO");
        public static final DaoProperty Rank = new DaoProperty(2, Integer.TYPE, "rank", false, "RANK");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        RadioListDetail entity = (RadioListDetail) object;
        stmt.clearBindings();
        stmt.bindLong(1, entity.radioList);
        stmt.bindLong(2, entity.radio);
        stmt.bindLong(3, (long) entity.rank);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(MultiRoleWrapper stmt, Object object) {
        RadioListDetail entity = (RadioListDetail) object;
        stmt.clearBindings2();
        stmt.bindLong2(1, entity.radioList);
        stmt.bindLong2(2, entity.radio);
        stmt.bindLong2(3, (long) entity.rank);
    }

    // This table has no primary key.
    @Override
    public final Object readKey(Cursor cursor) {
        return null;
    }

    @Override
    public final void reset() {
    }

    /**
     * The insert row id is ignored and nothing is written back to the entity.
     */
    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        return null;
    }

    /**
     * Returns null for every entity, including a null one.
     */
    @Override
    public final Object getKey(Object object) {
        return null;
    }

    @Override
    public final Object readEntity(Cursor cursor) {
        return new RadioListDetail(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2));
    }

    public GDAORadioListDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
}
