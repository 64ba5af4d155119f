/*
 * Maps GDAOReminder entities to the "reminder" table through greenDAO's AbstractDao, keyed by a
 * TEXT id that the caller supplies. bindValues binds each of the nine fields only when non-null,
 * and both readEntity methods turn NULL columns back into null, so every field round-trips through
 * null. After an insert, updateKeyAfterInsert keeps the entity's own id because the database row
 * id is not the key. The session from the two-argument constructor is pushed into each attached
 * entity so that its delete method can reach this DAO.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "reminder".
 */
public class GDAOReminderDao extends AbstractDao<GDAOReminder, String> {

    public static final String TABLENAME = "reminder";

    /**
     * Properties of entity GDAOReminder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a String, so readKey, getKey and updateKeyAfterInsert all deal in Strings
         * rather than row ids.
         */
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property Title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property Subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        /**
         * Start_time, End_time and Radio_id are boxed Longs stored as INTEGER columns that allow
         * NULL.
         */
        public static final Property Start_time = new Property(3, Long.class, "start_time", false, "START_TIME");
        public static final Property End_time = new Property(4, Long.class, "end_time", false, "END_TIME");
        public static final Property Weekday = new Property(5, String.class, "weekday", false, "WEEKDAY");
        public static final Property Time_zone = new Property(6, String.class, "time_zone", false, "TIME_ZONE");
        public static final Property Radio_id = new Property(7, Long.class, "radio_id", false, "RADIO_ID");
        public static final Property Date = new Property(8, String.class, "date", false, "DATE");
    }

    public GDAOReminderDao(DaoConfig config) {
        super(config);
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor, attachEntity
     * passes null and the entity's delete throws.
     */
    private DaoSession daoSession;

    public GDAOReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY, so SQLite does not generate it; no column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"reminder\" (" + //
                "\"ID\" TEXT PRIMARY KEY ,\"TITLE\" TEXT ,\"SUBTITLE\" TEXT ,\"START_TIME\" INTEGER ,\"END_TIME\" INTEGER ,\"WEEKDAY\" TEXT ,\"TIME_ZONE\" TEXT ,\"RADIO_ID\" INTEGER ,\"DATE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"reminder\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOReminder entity) {
        // Any of the nine slots may go unbound, so clearing ensures each skipped slot is NULL
        // rather than a value from an earlier entity.
        stmt.clearBindings();

        String id = entity.getId();
        // The id is bound only when set; an entity must have its id assigned before insert for the
        // row to be found later by key.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }

        Long start_time = entity.getStart_time();
        // For example, a start_time of null leaves slot 4 unbound, and readEntity later returns
        // null for it rather than 0.
        if (start_time != null) {
            stmt.bindLong(4, start_time);
        }

        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(5, end_time);
        }

        String weekday = entity.getWeekday();
        if (weekday != null) {
            stmt.bindString(6, weekday);
        }

        String time_zone = entity.getTime_zone();
        if (time_zone != null) {
            stmt.bindString(7, time_zone);
        }

        Long radio_id = entity.getRadio_id();
        if (radio_id != null) {
            stmt.bindLong(8, radio_id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(9, date);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the TEXT ID at the given offset; NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public GDAOReminder readEntity(Cursor cursor, int offset) {
        // Every column goes through isNull because the schema allows NULL in all nine.
        return new GDAOReminder( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subtitle
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // start_time
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // end_time
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // weekday
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // time_zone
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // radio_id
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // date
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOReminder entity, int offset) {
        // Uses the same nine-column mapping as the constructor form and must change with it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStart_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEnd_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setWeekday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime_zone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRadio_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected String updateKeyAfterInsert(GDAOReminder entity, long rowId) {
        // The SQLite row id is ignored; the key stays the id already set on the entity, so a null
        // id remains null.
        return entity.getId();
    }

    @Override
    public String getKey(GDAOReminder entity) {
        // Returns null for a null entity or one without an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected void attachEntity(GDAOReminder entity) {
        super.attachEntity(entity);
        // The entity's myDao is set from this session, which is what its delete method uses.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
