/*
 * Maps rows of the SQLite "country" table to DaoCountry objects and back for greenDAO. Each
 * column's position is its Properties ordinal: readEntity reads cursor columns 0 to 6 in that
 * order, and both bindValues overloads fill statement parameters 1 to 7 in the same order, because
 * statement bindings count from 1. The row id in column 0 is the key. readKey reads it, getKey
 * returns it, and updateKeyAfterInsert writes the id that SQLite assigns on insert back into the
 * entity.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.DaoCountry;
import database.entities.DaoSession;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "country".
 */
public final class GDAOCountryDao extends AbstractDao {

    public static final String TABLENAME = "country";

    /**
     * Properties of entity DaoCountry.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column. Its name is lowercase "id", unlike the upper-case
         * names of the other columns, and readKey and readEntity both take it from cursor column
         * 0.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FlagUrl = new Property(2, String.class, "flagUrl", false, "FLAG_URL");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property AppGroupId = new Property(4, int.class, "appGroupId", false, "APP_GROUP_ID");
        /**
         * Both flags are stored as integers: bindValues writes 1 or 0, and readEntity turns any
         * non-zero short back into true.
         */
        public final static Property UseStates = new Property(5, boolean.class, "useStates", false, "USE_STATES");
        public final static Property ShowInList = new Property(6, boolean.class, "showInList", false, "SHOW_IN_LIST");
    }


    public GDAOCountryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    
    public void reset() {

    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // Reads the key from column 0, the same column that Properties.Id and readEntity use for
        // the id.
        return cursor.getLong(0);
    }

    @Override
    public Object getKey(Object entity) {
        DaoCountry daoCountry = (DaoCountry) entity;
        return daoCountry != null ? daoCountry.id : null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        DaoCountry daoCountry = (DaoCountry) entity;
        // Stores the new row's rowid in the entity, so a country inserted as row 42 carries id 42
        // afterwards and getKey returns 42.
        daoCountry.id = rowId;
        return rowId;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals and the DaoCountry constructor order. For
        // example, a row whose column 5 holds 0 and column 6 holds 1 gives useStates false and
        // showInList true.
        return new DaoCountry(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getInt(4), cursor.getShort(5) != 0, cursor.getShort(6) != 0);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object entity) {
        DaoCountry daoCountry = (DaoCountry) entity;
        // Clearing resets every parameter to NULL first, so nothing from the statement's previous
        // row is left bound.
        stmt.clearBindings();
        stmt.bindLong(1, daoCountry.id);
        // name, flagUrl and code are bound without a null check, so they are expected to be
        // non-null when a country is written.
        stmt.bindString(2, daoCountry.name);
        stmt.bindString(3, daoCountry.flagUrl);
        stmt.bindString(4, daoCountry.code);
        stmt.bindLong(5, daoCountry.appGroupId);
        stmt.bindLong(6, daoCountry.useStates ? 1L : 0L);
        stmt.bindLong(7, daoCountry.showInList ? 1L : 0L);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        // Makes the same seven bindings as the DatabaseStatement overload, and the two must stay
        // in step when a column changes.
        DaoCountry daoCountry = (DaoCountry) entity;
        stmt.clearBindings();
        stmt.bindLong(1, daoCountry.id);
        stmt.bindString(2, daoCountry.name);
        stmt.bindString(3, daoCountry.flagUrl);
        stmt.bindString(4, daoCountry.code);
        stmt.bindLong(5, daoCountry.appGroupId);
        stmt.bindLong(6, daoCountry.useStates ? 1L : 0L);
        stmt.bindLong(7, daoCountry.showInList ? 1L : 0L);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        // Builds a fresh DaoCountry from the row, then passes it and the target entity to
        // EntityFields.copy.
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // A null entity gives a null key and so false.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
