/*
 * Maps GDAOSubscribedCalendar to the subscribedcalendars SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity into
 * statement slots 1 to 7, and both readEntity methods read cursor columns offset to offset+6, all
 * in the column order that Properties lists. After an insert the library hands the new row id to
 * updateKeyAfterInsert, which stores it on the entity so that getKey can find the row for later
 * updates and deletes.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class GDAOSubscribedCalendarDao extends AbstractDao<GDAOSubscribedCalendar, Long> {

    public static final String TABLENAME = "subscribedcalendars";

    public GDAOSubscribedCalendarDao(DaoConfig config) {
        super(config);
    }

    public GDAOSubscribedCalendarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, calling this on a database that already has the table does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is an INTEGER PRIMARY KEY, so SQLite assigns it when slot 1 is left unbound; the
        // other columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"subscribedcalendars\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TEAMID\" INTEGER NOT NULL ,\"RADIOID\" INTEGER NOT NULL ,\"TEAM_NAME\" TEXT NOT NULL ,\"SUBSCRIBE_URL\" TEXT NOT NULL ,\"COUNTRY_ID\" INTEGER NOT NULL ,\"LAST_REMINDER_TIMESTAMP\" INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"subscribedcalendars\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOSubscribedCalendar entity) {
        // The statement is reused for each entity, so without clearing it a null id would leave
        // the previous entity's id bound in slot 1.
        stmt.clearBindings();

        Long id = entity.getId();
        // Left unbound, slot 1 stays NULL, which makes SQLite generate a new id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTeamid());
        stmt.bindLong(3, entity.getRadioid());
        // Android's bindString throws on a null value, so TeamName and subscribeUrl must be set
        // before an entity is saved.
        stmt.bindString(4, entity.getTeamName());
        stmt.bindString(5, entity.getSubscribeUrl());
        stmt.bindLong(6, entity.getCountryId());
        stmt.bindLong(7, entity.getLastReminderTimestamp());
    }

    @Override
    public Long getKey(GDAOSubscribedCalendar entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public GDAOSubscribedCalendar readEntity(Cursor cursor, int offset) {
        // Cursor offsets 0 to 6 follow the same column order as the bind slots 1 to 7, shifted by
        // one.
        GDAOSubscribedCalendar entity = new GDAOSubscribedCalendar( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // teamid
                cursor.getLong(offset + 2), // radioid
                cursor.getString(offset + 3), // TeamName
                cursor.getString(offset + 4), // subscribeUrl
                cursor.getLong(offset + 5), // countryId
                cursor.getLong(offset + 6) // lastReminderTimestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GDAOSubscribedCalendar entity, int offset) {
        // Overwrites every field of an existing entity in place, including a null id when column 0
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTeamid(cursor.getLong(offset + 1));
        entity.setRadioid(cursor.getLong(offset + 2));
        entity.setTeamName(cursor.getString(offset + 3));
        entity.setSubscribeUrl(cursor.getString(offset + 4));
        entity.setCountryId(cursor.getLong(offset + 5));
        entity.setLastReminderTimestamp(cursor.getLong(offset + 6));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOSubscribedCalendar entity, long rowId) {
        // Stores the SQLite-assigned row id on the entity, so it carries its key from then on.
        entity.setId(rowId);
        return rowId;
    }

    /** Properties of entity GDAOSubscribedCalendar.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * The first argument is the cursor position, true marks the primary key, and the last
         * argument is the column name used in queries.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Teamid = new Property(1, long.class, "teamid", false, "TEAMID");
        public static final Property Radioid = new Property(2, long.class, "radioid", false, "RADIOID");
        public static final Property TeamName = new Property(3, String.class, "TeamName", false, "TEAM_NAME");
        public static final Property SubscribeUrl = new Property(4, String.class, "subscribeUrl", false, "SUBSCRIBE_URL");
        public static final Property CountryId = new Property(5, long.class, "countryId", false, "COUNTRY_ID");
        public static final Property LastReminderTimestamp = new Property(6, long.class, "lastReminderTimestamp", false, "LAST_REMINDER_TIMESTAMP");
    }

}
