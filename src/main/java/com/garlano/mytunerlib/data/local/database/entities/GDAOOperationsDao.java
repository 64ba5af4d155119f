/*
 * Maps rows of the "operations" table to OperationRecord objects for greenDAO. Each row holds
 * objectId, operationType, objectType, an optional element string, a timestamp and nOrd, at the
 * positions of their Properties ordinals 0 to 5. None of the Properties is flagged as primary key,
 * so readKey, getKey and updateKeyAfterInsert all return null, and hasKey is false for every
 * record. readEntity and the bindValues overloads still move all six columns, and NULL in the
 * element column maps to a null field.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import database.entities.DaoSession;
import dbmodel.OperationRecord;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "operations".
 */
public final class GDAOOperationsDao extends AbstractDao {

    public static final String TABLENAME = "operations";

    /**
     * Properties of entity OperationRecord.
     */
    public static class Properties {
        /**
         * Marked false for primary key, so objectId is plain data. Several rows may hold the same
         * objectId, and it is not used as the key.
         */
        public final static Property ObjectId = new Property(0, long.class, "objectId", false, "OBJECT_ID");
        public final static Property OperationType = new Property(1, long.class, "operationType", false, "OPERATION_TYPE");
        public final static Property ObjectType = new Property(2, long.class, "objectType", false, "OBJECT_TYPE");
        public final static Property Element = new Property(3, String.class, "element", false, "ELEMENT");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
        /**
         * nOrd is stored as a long in column 5.
         */
        public final static Property NOrd = new Property(5, long.class, "nOrd", false, "N_ORD");
    }


    public GDAOOperationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    
    public void reset() {

    }

    // This table has no primary key column.
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Object getKey(Object entity) {
        OperationRecord operationRecord = (OperationRecord) entity;
        // Returns null for every record, so hasKey below is false for all operations.
        return null;
    }

    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        OperationRecord operationRecord = (OperationRecord) entity;
        // The rowid from an insert is not stored in the record, and null is returned for it.
        return null;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Column 3 goes through isNull, so a NULL element becomes null. The five numeric columns
        // are read as longs, in Properties order.
        return new OperationRecord(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.isNull(3) ? null : cursor.getString(3), cursor.getLong(4), cursor.getLong(5));
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object entity) {
        OperationRecord operationRecord = (OperationRecord) entity;
        // Clearing the bindings resets all six parameters to NULL. That matters when element is
        // null and parameter 4 is skipped.
        stmt.clearBindings();
        stmt.bindLong(1, operationRecord.objectId);
        stmt.bindLong(2, operationRecord.operationType);
        stmt.bindLong(3, operationRecord.objectType);

        String element = operationRecord.element;
        // element is bound only when non-null. Otherwise parameter 4 keeps the NULL set by
        // clearBindings.
        if (element != null) {
            stmt.bindString(4, element);
        }
        // The last two numeric values go to parameters 5 and 6 whether or not element was bound.
        stmt.bindLong(5, operationRecord.timestamp);
        stmt.bindLong(6, operationRecord.nOrd);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        OperationRecord operationRecord = (OperationRecord) entity;
        // Binds exactly as the DatabaseStatement overload does, including the skip for a null
        // element.
        stmt.clearBindings();

        stmt.bindLong(1, operationRecord.objectId);
        stmt.bindLong(2, operationRecord.operationType);
        stmt.bindLong(3, operationRecord.objectType);

        String element = operationRecord.element;
        if (element != null) {
            stmt.bindString(4, element);
        }
        stmt.bindLong(5, operationRecord.timestamp);
        stmt.bindLong(6, operationRecord.nOrd);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        EntityFields.copy(readEntity(cursor, offset), entity);
    }

    @Override
    public final boolean hasKey(Object entity) {
        // Always false, because getKey returns null for every record.
        return getKey(entity) != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
