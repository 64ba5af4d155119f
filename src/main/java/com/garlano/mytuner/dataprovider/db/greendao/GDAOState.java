/*
 * Row holder for the "state" table, filled and read by GDAOStateDao. The id stays null until an
 * insert writes back the generated key, and name may be null. country is a primitive long, so it
 * is never null and defaults to 0.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "state".
 */
public class GDAOState {

    private Long id;
    private String name;
    private long country;

    public GDAOState() {
    }

    public GDAOState(Long id) {
        this.id = id;
    }

    public GDAOState(Long id, String name, long country) {
        this.id = id;
        this.name = name;
        this.country = country;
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

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

}
