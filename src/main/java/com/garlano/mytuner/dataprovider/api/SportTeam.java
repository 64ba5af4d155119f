/*
 * Describes a team as Gson reads it from JSON: its id, country id and name, plus the ids of its
 * radio stations as a plain list of Long under the key radio_stations. The object is Serializable
 * and exposes each field through a getter and a setter.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SportTeam implements Serializable {
    @SerializedName("team_id")
    private long team_id;
    @SerializedName("country_id")
    private long country_id;
    @SerializedName("name")
    private String name;
    /**
     * Null, not empty, when the JSON has no radio_stations key.
     */
    @SerializedName("radio_stations")
    private List<Long> radioIds;

    public SportTeam() {
    }

    public SportTeam(final long team_id, final long country_id, final String name, List<Long> radioIds) {
        this.team_id = team_id;
        this.country_id = country_id;
        this.name = name;
        this.radioIds = radioIds;
    }

    public long getCountry_id() {
        return country_id;
    }

    public String getName() {
        return name;
    }

    public List<Long> getRadioIds() {
        return radioIds;
    }

    public long getTeam_id() {
        return team_id;
    }

    public void setCountry_id(long country_id) {
        this.country_id = country_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadioIds(List<Long> radioIds) {
        this.radioIds = radioIds;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }
}
