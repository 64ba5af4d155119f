package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.lifecycle.q_2;

import database.entities.DaoSession;
import database.entities.ReminderEntry;

import daoconfig.DaoConfig;

import dao.AbstractDao;
import dao.DaoProperty;

/**
 * DAO for table "event".
 */
public final class GDAOEventDao extends AbstractDao {

    public static final String TABLENAME = "event";

    /**
     * Properties of entity ReminderEntry.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor column and the bind index is ordinal plus one. For example,
         * StartDate is column 2 and index 3.
         */
        public final static DaoProperty Id = new DaoProperty(0, long.class, "id", true, "id");
        public final static DaoProperty Title = new DaoProperty(1, String.class, "title", false, "TITLE");
        public final static DaoProperty StartDate = new DaoProperty(2, long.class, "startDate", false, "START_DATE");
    }


    public GDAOEventDao(DaoConfig config, DaoSession daoSession) {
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
        ReminderEntry reminderEntry = (ReminderEntry) entity;
        // Returns null for a null entity rather than failing.
        return reminderEntry != null ? reminderEntry.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ReminderEntry reminderEntry = (ReminderEntry) entity;
        // Stores the new row id on the entity after insert.
        reminderEntry.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return new ReminderEntry(cursor.getLong(0), cursor.getString(1), cursor.getLong(2));
    }

    @Override
    public void bindValues(q_2 stmt, Object entity) {
        ReminderEntry reminderEntry = (ReminderEntry) entity;
        // Binds in the same order as the SQLiteStatement overload; keep both aligned.
        stmt.g();
        stmt.e(1, reminderEntry.id);
        stmt.f(2, reminderEntry.title);
        stmt.e(3, reminderEntry.startDate);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        ReminderEntry reminderEntry = (ReminderEntry) entity;
        stmt.clearBindings();
        stmt.bindLong(1, reminderEntry.id);
        // title is bound without a null check, so it must be non-null.
        stmt.bindString(2, reminderEntry.title);
        stmt.bindLong(3, reminderEntry.startDate);
    }

}
