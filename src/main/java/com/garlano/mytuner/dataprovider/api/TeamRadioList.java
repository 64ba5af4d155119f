/*
 * Describes a team read by Gson from JSON with the same team_id, country_id, name and
 * radio_stations keys as SportTeam, but here each entry under radio_stations is parsed into a
 * RadioCalendarSubscription object rather than a bare id. It is Serializable and reads and writes
 * every field only through getters and setters.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TeamRadioList implements Serializable {

	@SerializedName("team_id")
	private long teamId;

	@SerializedName("country_id")
	private long countryId;

	@SerializedName("name")
	private String name;

	/**
	 * Gson picks the element type from this field's generic type, so for this class the
	 * radio_stations array must hold JSON objects, not numbers as SportTeam expects.
	 */
	@SerializedName("radio_stations")
	private List<RadioCalendarSubscription> radioCalendarSubscriptionList;

	public TeamRadioList() {
	}

	public TeamRadioList(long teamId, long countryId, String name, List<RadioCalendarSubscription> radioCalendarSubscriptionList) {
		this.teamId = teamId;
		this.countryId = countryId;
		this.name = name;
		this.radioCalendarSubscriptionList = radioCalendarSubscriptionList;
	}

	public long getCountryId() {
		return countryId;
	}

	public String getName() {
		return name;
	}

	public List<RadioCalendarSubscription> getRadioCalendarSubscriptionList() {
		return radioCalendarSubscriptionList;
	}

	public long getTeamId() {
		return teamId;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRadioCalendarSubscriptionList(List<RadioCalendarSubscription> radioCalendarSubscriptionList) {
		this.radioCalendarSubscriptionList = radioCalendarSubscriptionList;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

}
