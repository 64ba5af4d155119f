/*
 * Plain data holder for one row of the "custom_radios" table: a name, a URL and a numeric
 * timestamp. GDAOCustomRadioDao builds it from cursor rows and reads its getters when binding
 * statements.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "custom_radios".
 */
public class GDAOCustomRadio {

    /**
     * Null before the first insert, then set to the row id by the DAO.
     */
    private Long id;
    private String name;
    private String url;
    /**
     * Primitive, so it is 0 until set and maps to a NOT NULL INTEGER column.
     */
    private long timestamp;

    public GDAOCustomRadio() {
    }

    public GDAOCustomRadio(Long id) {
        this.id = id;
    }

    public GDAOCustomRadio(Long id, String name, String url, long timestamp) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
