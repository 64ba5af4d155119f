/*
 * Maps Records objects to the records table for greenDAO, keyed by a nullable Long id. Every field
 * except topId may be null. bindValues binds each one only when it is set, so absent values stay
 * NULL, and readEntity checks each column with isNull and turns NULL back into null. After an
 * insert, updateKeyAfterInsert boxes the new row id onto the object. getKey then returns it, and
 * until that point hasKey is false for an unsaved record with a null id.
 */
package com.garlano.mytunerlib.data.local.database.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import database.entities.DaoSession;
import database.entities.Records;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public final class GDAORecordsDao extends AbstractDao {
    public static final String TABLENAME = "records";

    public static class Properties {
        /**
         * Id uses the boxed Long class rather than Long.TYPE, which lets the key be absent before
         * insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public static final Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public static final Property RecordDate = new Property(4, String.class, "recordDate", false, "RECORD_DATE");
        public static final Property TopId = new Property(5, Long.TYPE, "topId", false, "TOP_ID");
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Object object) {
        Records entity = (Records) object;
        stmt.clearBindings();
        Long id = entity.id;
        // clearBindings has set every slot to NULL, so a null id leaves the key column NULL on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String name = entity.name;
        // Each optional string is bound only when set. A record without a name keeps slot 2 as
        // NULL.
        if (name != null) {
            stmt.bindString(2, name);
        }
        // str is reused for fileName, imageUrl and recordDate in turn. Each assignment is followed
        // by its own null check and its own slot, 3, 4 and 5.
        String str = entity.fileName;
        if (str != null) {
            stmt.bindString(3, str);
        }
        str = entity.imageUrl;
        if (str != null) {
            stmt.bindString(4, str);
        }
        str = entity.recordDate;
        if (str != null) {
            stmt.bindString(5, str);
        }
        // topId is primitive and always bound, so slot 6 is never NULL.
        stmt.bindLong(6, entity.topId);
    }

    // Same bindings as above, applied to the wrapped database statement.
    @Override
    public final void bindValues(DatabaseStatement stmt, Object object) {
        Records entity = (Records) object;
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
        String str = entity.fileName;
        if (str != null) {
            stmt.bindString(3, str);
        }
        str = entity.imageUrl;
        if (str != null) {
            stmt.bindString(4, str);
        }
        str = entity.recordDate;
        if (str != null) {
            stmt.bindString(5, str);
        }
        stmt.bindLong(6, entity.topId);
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // A NULL id column reads as a null key rather than a number.
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    
    public final void reset() {
    }

    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId) {
        ((Records) object).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public final Object getKey(Object object) {
        Records entity = (Records) object;
        // Returns the id as stored, which is null until the record has been inserted or given an
        // id.
        return entity != null ? entity.id : null;
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Every column except topId is tested with isNull. For example, a record saved with a null
        // fileName reads back with fileName null rather than an empty string.
        return new Records(cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0)), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3), cursor.isNull(4) ? null : cursor.getString(4), cursor.getLong(5));
    }

    public GDAORecordsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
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
