/*
 * Holds one event as Gson reads it: an id, start and end values as longs, a title and its teams.
 * It implements Serializable, so instances can go through Java serialization.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class APIEvent implements Serializable {

    @SerializedName("event_id")
    private long evennId;

    @SerializedName("start_date")
    private long startDate;

    @SerializedName("end_date")
    private long endDate;

    @SerializedName("title")
    private String title;

    @SerializedName("teams")
    private List<Team> teams;

    /**
     * Gson uses this constructor when one is present, so an event whose JSON has no "teams" key
     * keeps an empty list instead of null.
     */
    public APIEvent() {
        teams = new LinkedList<>();
    }

    public APIEvent(long evennId, long startDate, long endDate, String title, List<Team> teams) {
        this.evennId = evennId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.title = title;
        // The given list reference is stored directly, so later changes the caller makes to that
        // list show through getTeams.
        this.teams = teams;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getEvennId() {
        return evennId;
    }

    public long getStartDate() {
        return startDate;
    }

    public List<Team> getTeams() {
        return teams;
    }

    public String getTitle() {
        return title;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setEvennId(long evennId) {
        this.evennId = evennId;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
