/*
 * Maps GDAOStream objects to rows of the "stream" table for greenDAO, keyed by the Long ID column.
 * Each row holds a radio value, a quality, a nullable url and a rank, and every column except URL
 * and ID is NOT NULL. bindValues writes an entity into a statement, and the readEntity methods and
 * readKey read it back from a cursor. updateKeyAfterInsert copies the generated key into the
 * entity. All of them use the column order of createTable, with Property ordinal n at cursor
 * offset + n and bind index n + 1.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "stream".
 */
public class GDAOStreamDao extends AbstractDao<GDAOStream, Long> {

    public static final String TABLENAME = "stream";

    /**
     * Properties of entity GDAOStream.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the column positions, so adding or moving a column means changing
         * createTable, bindValues and both readEntity methods together.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Radio = new Property(1, long.class, "radio", false, "RADIO");
        public static final Property Quality = new Property(2, int.class, "quality", false, "QUALITY");
        public static final Property Url = new Property(3, String.class, "url", false, "URL");
        public static final Property Rank = new Property(4, int.class, "rank", false, "RANK");
    }

    public GDAOStreamDao(DaoConfig config) {
        super(config);
    }

    public GDAOStreamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"stream\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"RADIO\" INTEGER NOT NULL ,\"QUALITY\" INTEGER NOT NULL ,\"URL\" TEXT ,\"RANK\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"stream\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAOStream entity) {
        // Cleared bindings stand as NULL, so a null id or url leaves its index NULL rather than a
        // value left from an earlier call.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // radio, quality and rank are primitives and are always bound; the int values quality and
        // rank are widened to long for bindLong.
        stmt.bindLong(2, entity.getRadio());
        stmt.bindLong(3, entity.getQuality());

        String url = entity.getUrl();
        // url is the only nullable data column, so it alone is skipped when null.
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getRank());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAOStream readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row. Null checks are made only for ID and URL, the nullable
        // columns, while the NOT NULL columns are read directly.
        return new GDAOStream( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // radio
                cursor.getInt(offset + 2), // quality
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
                cursor.getInt(offset + 4) // rank
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAOStream entity, int offset) {
        // Fills an existing entity from the row in the same column order and overwrites all five
        // fields, so a NULL URL becomes a null url.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRadio(cursor.getLong(offset + 1));
        entity.setQuality(cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRank(cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(GDAOStream entity, long rowId) {
        // Stores the insert's row id, which is the AUTOINCREMENT key, as the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAOStream entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
