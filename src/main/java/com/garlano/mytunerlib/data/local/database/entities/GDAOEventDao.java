/*
 * Maps rows of the "event" table to ReminderEntry objects for greenDAO. Each row holds an id, a
 * title and a startDate, at the positions of their Properties ordinals 0 to 2. readEntity reads
 * cursor columns 0 to 2, and bindValues binds parameters 1 to 3. The id is the key, and
 * updateKeyAfterInsert copies SQLite's new rowid into it after an insert.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.DaoSession;
import database.entities.ReminderEntry;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "event".
 */
public final class GDAOEventDao extends AbstractDao {

    public static final String TABLENAME = "event";

    /**
     * Properties of entity ReminderEntry.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * The start date is kept as a long in a 64-bit INTEGER column, written with bindLong and
         * read with getLong(2).
         */
        public final static Property StartDate = new Property(2, long.class, "startDate", false, "START_DATE");
    }


    public GDAOEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    
    public void reset() {

    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key is taken from column 0, the id column.
        return cursor.getLong(0);
    }

    @Override
    public Object getKey(Object entity) {
        ReminderEntry reminderEntry = (ReminderEntry) entity;
        return reminderEntry != null ? reminderEntry.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ReminderEntry reminderEntry = (ReminderEntry) entity;
        // The id is overwritten with the rowid of the inserted row, so the entity then matches its
        // stored row.
        reminderEntry.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order id, title, startDate.
        return new ReminderEntry(cursor.getLong(0), cursor.getString(1), cursor.getLong(2));
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object entity) {
        ReminderEntry reminderEntry = (ReminderEntry) entity;
        // Clearing makes every parameter NULL before the three values are bound.
        stmt.clearBindings();
        stmt.bindLong(1, reminderEntry.id);
        // title is bound without a null check, so a reminder is expected to have a title when
        // written.
        stmt.bindString(2, reminderEntry.title);
        stmt.bindLong(3, reminderEntry.startDate);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        ReminderEntry reminderEntry = (ReminderEntry) entity;
        // Same bindings as the DatabaseStatement overload.
        stmt.clearBindings();
        stmt.bindLong(1, reminderEntry.id);
        stmt.bindString(2, reminderEntry.title);
        stmt.bindLong(3, reminderEntry.startDate);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Fills the given entity by building a new ReminderEntry from the row and passing both to
        // EntityFields.copy.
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
