/*
 * Row holder for the "user_selected_entities" table, used by GDAOUserSelectedEntityDao. id, type
 * and subtype together form the row's key, so changing any of them on a loaded entity changes the
 * key the DAO computes for it. timestamp and n_ord are plain stored numbers.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "user_selected_entities".
 */
public class GDAOUserSelectedEntity {

    private Long id;
    /**
     * type and subtype are primitives, so an unset value is 0, and that 0 becomes part of the key.
     */
    private int type;
    private int subtype;
    private long timestamp;
    private int n_ord;

    public GDAOUserSelectedEntity() {
    }

    public GDAOUserSelectedEntity(Long id) {
        this.id = id;
    }

    /**
     * Arguments come in column order, the same order readEntity passes them.
     */
    public GDAOUserSelectedEntity(Long id, int type, int subtype, long timestamp, int n_ord) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.timestamp = timestamp;
        this.n_ord = n_ord;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getN_ord() {
        return n_ord;
    }

    public void setN_ord(int n_ord) {
        this.n_ord = n_ord;
    }

}
