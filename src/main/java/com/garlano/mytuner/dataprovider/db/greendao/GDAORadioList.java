/*
 * Holds one row of the "radio_list" table: a nullable Long id that stays null until an insert
 * assigns one, a name, and an int rank that defaults to 0.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "radio_list".
 */
public class GDAORadioList {

    private Long id;
    private String name;
    private int rank;

    public GDAORadioList() {
    }

    public GDAORadioList(Long id) {
        this.id = id;
    }

    public GDAORadioList(Long id, String name, int rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

}
