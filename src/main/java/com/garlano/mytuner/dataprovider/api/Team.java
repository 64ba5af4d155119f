/*
 * Holds one team parsed by Gson from the server JSON and turns its broadcasting stations into a
 * flat list of radio ids.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sports team whose matches some radios broadcast (server "teams" item).
 */
public class Team implements Serializable {

    @SerializedName("team_id")
    private long teamId;

    @SerializedName("country_id")
    private long countryId;

    @SerializedName("name")
    private String name;

    @SerializedName("radio_stations")
    private List<RadioCalendarSubscription> radioStations;

    public long getTeamId() {
        return teamId;
    }

    public long getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }

    /** Ids of the radios that broadcast the team's matches. */
    public List<Long> getRadioIds() {
        // A new list is built on each call, so callers may change it freely. Order and duplicates
        // follow the server list, and a team with no "radio_stations" key gives an empty list, not
        // null.
        List<Long> ids = new ArrayList<>();
        if (radioStations != null) {
            for (RadioCalendarSubscription station : radioStations) {
                ids.add(station.getRadioId());
            }
        }
        return ids;
    }
}
