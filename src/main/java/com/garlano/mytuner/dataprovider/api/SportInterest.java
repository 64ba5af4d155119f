/*
 * Pairs a team id with a radio id, read by Gson from the JSON keys team_id and radio_id, in a
 * Serializable value with getters and setters.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SportInterest implements Serializable {
    @SerializedName("team_id")
    private long teamId;
    @SerializedName("radio_id")
    private long radioId;

    /**
     * Both ids stay 0 when built empty or when their key is missing from the JSON.
     */
    public SportInterest() {
    }

    public SportInterest(final long teamId, final long radioId) {
        this.teamId = teamId;
        this.radioId = radioId;
    }

    public long getRadioId() {
        return radioId;
    }

    public long getTeamId() {
        return teamId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }
}
