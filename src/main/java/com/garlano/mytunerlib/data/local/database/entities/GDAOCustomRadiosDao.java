package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.DaoCustomRadio;
import database.entities.DaoSession;

import daoconfig.DaoConfig;

import dao.AbstractDao;
import dao.DaoProperty;

/**
 * DAO for table "custom_radios".
 */
public final class GDAOCustomRadiosDao extends AbstractDao {

    public static final String TABLENAME = "custom_radios";

    /**
     * Properties of entity DaoCustomRadio.
     */
    public static class Properties {
        /**
         * Ordinals match cursor columns in readEntity, and bind indexes are ordinal plus one. For
         * example, Timestamp is column 3 and is bound at 4.
         */
        public final static DaoProperty Id = new DaoProperty(0, long.class, "id", true, "id");
        public final static DaoProperty Name = new DaoProperty(1, String.class, "name", false, "NAME");
        public final static DaoProperty Url = new DaoProperty(2, String.class, "url", false, "URL");
        public final static DaoProperty Timestamp = new DaoProperty(3, long.class, "timestamp", false, "TIMESTAMP");
    }


    public GDAOCustomRadiosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public void reset() {

    }

    @Override
    public Object readKey(Cursor cursor) {
        return cursor.getLong(0);
    }

    @Override
    public Object getKey(Object entity) {
        DaoCustomRadio daoCustomRadio = (DaoCustomRadio) entity;
        // A null entity gives a null key.
        return daoCustomRadio != null ? daoCustomRadio.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        DaoCustomRadio daoCustomRadio = (DaoCustomRadio) entity;
        // The row id assigned by SQLite becomes the entity id.
        daoCustomRadio.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return new DaoCustomRadio(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3));
    }

    @Override
    public void bindValues(q_2 stmt, Object entity) {
        DaoCustomRadio daoCustomRadio = (DaoCustomRadio) entity;
        // Index order mirrors the SQLiteStatement overload; change both together.
        stmt.g();
        stmt.e(1, daoCustomRadio.id);
        stmt.f(2, daoCustomRadio.name);
        stmt.f(3, daoCustomRadio.url);
        stmt.e(4, daoCustomRadio.timestamp);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        DaoCustomRadio daoCustomRadio = (DaoCustomRadio) entity;
        // Reset before binding, so a reused statement holds nothing from the last entity.
        stmt.clearBindings();
        stmt.bindLong(1, daoCustomRadio.id);
        // name and url go through bindString without a check, so neither may be null.
        stmt.bindString(2, daoCustomRadio.name);
        stmt.bindString(3, daoCustomRadio.url);
        stmt.bindLong(4, daoCustomRadio.timestamp);
    }


}
