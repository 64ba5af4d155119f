/*
 * Plain data holder for one row of the "country" table, with a name, a code, a flag URL and two
 * flags. GDAOCountryDao fills it from cursor rows, and GDAOCity loads it as the target of its
 * country relation.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "country".
 */
public class GDAOCountry {

    /**
     * Null before insert; after insert the DAO sets it to the row id.
     */
    private Long id;
    private String name;
    private String code;
    private String flag_url;
    /**
     * Both flags are primitives stored as INTEGER 1 or 0 in NOT NULL columns, so a new object
     * starts with both false.
     */
    private boolean use_states;
    private boolean show_in_list;

    public GDAOCountry() {
    }

    public GDAOCountry(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the column order the DAO reads, id at offset+0 through show_in_list at
     * offset+5.
     */
    public GDAOCountry(Long id, String name, String code, String flag_url, boolean use_states, boolean show_in_list) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.flag_url = flag_url;
        this.use_states = use_states;
        this.show_in_list = show_in_list;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFlag_url() {
        return flag_url;
    }

    public void setFlag_url(String flag_url) {
        this.flag_url = flag_url;
    }

    public boolean getUse_states() {
        return use_states;
    }

    public void setUse_states(boolean use_states) {
        this.use_states = use_states;
    }

    public boolean getShow_in_list() {
        return show_in_list;
    }

    public void setShow_in_list(boolean show_in_list) {
        this.show_in_list = show_in_list;
    }

}
