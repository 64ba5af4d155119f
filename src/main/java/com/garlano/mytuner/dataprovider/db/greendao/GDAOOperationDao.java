package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "operations".
 */
public class GDAOOperationDao extends AbstractDao<GDAOOperation, Long> {

    public static final String TABLENAME = "operations";

    /**
     * Properties of entity GDAOOperation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Object_id = new Property(1, String.class, "object_id", false, "OBJECT_ID");
        public static final Property Operation_type = new Property(2, int.class, "operation_type", false, "OPERATION_TYPE");
        public static final Property Object_type = new Property(3, int.class, "object_type", false, "OBJECT_TYPE");
        public static final Property Element = new Property(4, String.class, "element", false, "ELEMENT");
        public static final Property Timestamp = new Property(5, long.class, "timestamp", false, "TIMESTAMP");
    }

    public GDAOOperationDao(DaoConfig config) {
        super(config);
    }

    public GDAOOperationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only OPERATION_TYPE, OBJECT_TYPE and TIMESTAMP are NOT NULL, matching the three
        // primitive entity fields; ID, OBJECT_ID and ELEMENT accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"operations\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"OBJECT_ID\" TEXT ,\"OPERATION_TYPE\" INTEGER NOT NULL ,\"OBJECT_TYPE\" INTEGER NOT NULL ,\"ELEMENT\" TEXT ,\"TIMESTAMP\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"operations\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOOperation entity) {
        // The statement is reused across entities; clearing first means a null field leaves its
        // parameter unbound and is stored as NULL instead of carrying over an earlier value.
        stmt.clearBindings();

        Long id = entity.getId();
        // With a null id, parameter 1 stays unbound and AUTOINCREMENT assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String object_id = entity.getObject_id();
        if (object_id != null) {
            stmt.bindString(2, object_id);
        }
        // Primitive fields are always bound without a null check; indices 3, 4 and 6 are the
        // ordinals 2, 3 and 5 plus one.
        stmt.bindLong(3, entity.getOperation_type());
        stmt.bindLong(4, entity.getObject_type());

        String element = entity.getElement();
        if (element != null) {
            stmt.bindString(5, element);
        }
        stmt.bindLong(6, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOOperation readEntity(Cursor cursor, int offset) {
        // Every read is shifted by offset; with offset 3, for example, ID comes from cursor column
        // 3 and TIMESTAMP from column 8.
        return new GDAOOperation( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // object_id
                cursor.getInt(offset + 2), // operation_type
                cursor.getInt(offset + 3), // object_type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // element
                cursor.getLong(offset + 5) // timestamp
        );
    }

    /**
     * Refills an existing object in place instead of allocating one, using the same columns as the
     * constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, GDAOOperation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObject_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOperation_type(cursor.getInt(offset + 2));
        entity.setObject_type(cursor.getInt(offset + 3));
        entity.setElement(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimestamp(cursor.getLong(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOOperation entity, long rowId) {
        // Copies SQLite's row id into the entity and returns it, so the in-memory object matches
        // the stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOOperation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
