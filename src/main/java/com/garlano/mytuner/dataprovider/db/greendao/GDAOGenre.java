/*
 * Holds one row of the genre table in memory: a nullable id, which the database can assign on
 * insert when it is left null, and a name that may also be null.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "genre".
 */
public class GDAOGenre {

    private Long id;
    private String name;

    public GDAOGenre() {
    }

    public GDAOGenre(Long id) {
        this.id = id;
    }

    public GDAOGenre(Long id, String name) {
        this.id = id;
        this.name = name;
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

}
