/*
 * Maps GDAOUserSelectedEntity objects to rows of a table whose primary key is the three columns
 * ID, TYPE and SUBTYPE, so greenDAO is given a String key built from them instead of a row id.
 * readKey and getKey build that key the same way, one from a cursor row and the other from an
 * entity. updateKeyAfterInsert returns the key without using the insert's row id. bindValues and
 * both readEntity methods follow the column order of createTable.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "user_selected_entities". A row is one object (id and type) under one subtype, so its key is
 * the three together, "id:type:subtype": a station's favourite and its recent, or a radio and a podcast of one
 * id, are rows of their own.
 */
public class GDAOUserSelectedEntityDao extends AbstractDao<GDAOUserSelectedEntity, String> {

    public static final String TABLENAME = "user_selected_entities";

    /**
     * Properties of entity GDAOUserSelectedEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Three properties are marked as key parts, matching the composite PRIMARY KEY in
         * createTable.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Type = new Property(1, int.class, "type", true, "TYPE");
        public static final Property Subtype = new Property(2, int.class, "subtype", true, "SUBTYPE");
        public static final Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
        public static final Property N_ord = new Property(4, int.class, "n_ord", false, "N_ORD");
    }

    public GDAOUserSelectedEntityDao(DaoConfig config) {
        super(config);
    }

    public GDAOUserSelectedEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no AUTOINCREMENT here, and ID is NOT NULL, so an entity needs its id set before
        // insert. A second row with the same ID, TYPE and SUBTYPE violates the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"user_selected_entities\" (" + //
                "\"ID\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"SUBTYPE\" INTEGER NOT NULL ,\"TIMESTAMP\" INTEGER NOT NULL ,\"N_ORD\" INTEGER NOT NULL ," + //
                "PRIMARY KEY (\"ID\",\"TYPE\",\"SUBTYPE\"));");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_selected_entities\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOUserSelectedEntity entity) {
        // Clearing first makes every index start as NULL, so a skipped id does not reuse a value
        // from an earlier call.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, which the NOT NULL ID column rejects on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getSubtype());
        stmt.bindLong(4, entity.getTimestamp());
        stmt.bindLong(5, entity.getN_ord());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Example: ID 42, TYPE 1 and SUBTYPE 2 give "42:1:2". This must stay in the same format as
        // getKey, since both stand for the same row.
        return cursor.getLong(offset + 0) + ":" + cursor.getInt(offset + 1) + ":" + cursor.getInt(offset + 2);
    }

    @Override
    public GDAOUserSelectedEntity readEntity(Cursor cursor, int offset) {
        return new GDAOUserSelectedEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // type
                cursor.getInt(offset + 2), // subtype
                cursor.getLong(offset + 3), // timestamp
                cursor.getInt(offset + 4) // n_ord
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOUserSelectedEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setSubtype(cursor.getInt(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
        entity.setN_ord(cursor.getInt(offset + 4));
    }

    @Override
    protected String updateKeyAfterInsert(GDAOUserSelectedEntity entity, long rowId) {
        // The insert's row id is not used, because the key is the id, type and subtype already in
        // the entity, and nothing is written back.
        return getKey(entity);
    }

    @Override
    public String getKey(GDAOUserSelectedEntity entity) {
        // Example: id 42, type 1 and subtype 2 give "42:1:2". A null entity gives null.
        return entity != null ? entity.getId() + ":" + entity.getType() + ":" + entity.getSubtype() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
