/*
 * Maps radio entities to and from the "radio" SQLite table through greenDAO's AbstractDao, keyed
 * by a nullable Long id that SQLite assigns on insert. createTable and dropTable manage the
 * schema. bindValues writes an entity into a prepared statement, and the two readEntity methods
 * rebuild one from a cursor row. All of them rely on one eleven-column order, so the Properties
 * ordinals, the CREATE TABLE column list, the 1-based bind slots and the 0-based cursor offsets
 * must stay in step. Entities are given this DAO's session in attachEntity.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "radio".
 */
public class GDAORadioDao extends AbstractDao<GDAORadio, Long> {

    public static final String TABLENAME = "radio";

    /**
     * Properties of entity GDAORadio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 match the column order used below: a column with ordinal N is read at
         * offset plus N and bound at slot N plus one. Reordering only one of these places would
         * shift values into the wrong columns.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "ID");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Ord and Country are primitive longs, so they are never null and map to NOT NULL columns;
         * an unset value is stored as 0.
         */
        public static final Property Ord = new Property(2, long.class, "ord", false, "ORD");
        public static final Property Country = new Property(3, long.class, "country", false, "COUNTRY");
        public static final Property Image_url = new Property(4, String.class, "image_url", false, "IMAGE_URL");
        /**
         * The three boolean properties live in INTEGER NOT NULL columns that hold 0 or 1.
         */
        public static final Property Hidden = new Property(5, boolean.class, "hidden", false, "HIDDEN");
        public static final Property Has_metadata = new Property(6, boolean.class, "has_metadata", false, "HAS_METADATA");
        public static final Property Ignore_metadata = new Property(7, boolean.class, "ignore_metadata", false, "IGNORE_METADATA");
        public static final Property Geolocation_codes = new Property(8, String.class, "geolocation_codes", false, "GEOLOCATION_CODES");
        public static final Property Status = new Property(9, String.class, "status", false, "STATUS");
        public static final Property Subtitle = new Property(10, String.class, "subtitle", false, "SUBTITLE");
    }

    /**
     * Set only by the two-argument constructor and handed to every attached entity; with the
     * one-argument constructor it stays null, so attached entities receive a null session.
     */
    private DaoSession daoSession;

    public GDAORadioDao(DaoConfig config) {
        super(config);
    }

    public GDAORadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "radio" and does
        // nothing when the table is already there; with false, an existing table makes execSQL
        // throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it when no id is bound. The
        // TEXT columns accept NULL, while ORD, COUNTRY and the boolean columns do not.
        db.execSQL("CREATE TABLE " + constraint + "\"radio\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT ,\"ORD\" INTEGER NOT NULL ,\"COUNTRY\" INTEGER NOT NULL ,\"IMAGE_URL\" TEXT ,\"HIDDEN\" INTEGER NOT NULL ,\"HAS_METADATA\" INTEGER NOT NULL ,\"IGNORE_METADATA\" INTEGER NOT NULL ,\"GEOLOCATION_CODES\" TEXT ,\"STATUS\" TEXT ,\"SUBTITLE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"radio\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GDAORadio entity) {
        // The statement is reused and a null field skips its bind call, so clearing first makes
        // that slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so an insert lets SQLite pick the id; a non-null id is
        // written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getOrd());
        stmt.bindLong(4, entity.getCountry());

        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(5, image_url);
        }
        // Booleans are bound as 1 or 0. For example, hidden true becomes 1L, and readEntity turns
        // it back into true because 1 != 0.
        stmt.bindLong(6, entity.getHidden() ? 1L : 0L);
        stmt.bindLong(7, entity.getHas_metadata() ? 1L : 0L);
        stmt.bindLong(8, entity.getIgnore_metadata() ? 1L : 0L);

        String geolocation_codes = entity.getGeolocation_codes();
        if (geolocation_codes != null) {
            stmt.bindString(9, geolocation_codes);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(11, subtitle);
        }
    }

    @Override
    protected void attachEntity(GDAORadio entity) {
        // The superclass attach runs first, and then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the ID column at the given offset is read; a NULL ID yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GDAORadio readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus their ordinal, so if the radio columns start at column
        // 11 of a joined row, NAME comes from column 12. Nullable columns go through isNull so
        // that NULL becomes Java null. ORD, COUNTRY and the booleans are read directly because the
        // schema forbids NULL there.
        return new GDAORadio( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getLong(offset + 2), // ord
                cursor.getLong(offset + 3), // country
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image_url
                cursor.getShort(offset + 5) != 0, // hidden
                cursor.getShort(offset + 6) != 0, // has_metadata
                cursor.getShort(offset + 7) != 0, // ignore_metadata
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // geolocation_codes
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // subtitle
        );
    }

    @Override
    public void readEntity(Cursor cursor, GDAORadio entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the constructor
        // form above; the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrd(cursor.getLong(offset + 2));
        entity.setCountry(cursor.getLong(offset + 3));
        entity.setImage_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHidden(cursor.getShort(offset + 5) != 0);
        entity.setHas_metadata(cursor.getShort(offset + 6) != 0);
        entity.setIgnore_metadata(cursor.getShort(offset + 7) != 0);
        entity.setGeolocation_codes(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSubtitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(GDAORadio entity, long rowId) {
        // The row id becomes the primary key because ID is an INTEGER PRIMARY KEY. For example, an
        // insert that returns row 42 leaves entity.getId() at 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDAORadio entity) {
        // Returns null both for a null entity and for one whose id has not been set yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
