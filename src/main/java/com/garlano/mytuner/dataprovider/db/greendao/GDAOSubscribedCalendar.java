/*
 * Holds one subscribed-calendar row: a nullable row id plus team, radio and country numbers, a
 * team name, a subscription URL and a reminder timestamp. The DAO in this package builds instances
 * from cursors with the full constructor, and it writes them back through the getters. Equality
 * and hashing use the team, radio and country numbers, the name and the URL, and leave out the id
 * and the reminder timestamp, so an unsaved object equals a stored one with the same content.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import java.io.Serializable;
import java.util.Arrays;

public class GDAOSubscribedCalendar implements Serializable {

    /**
     * Boxed so it can stay null until the row is inserted; the DAO binds it only when it is set.
     */
    private Long id;
    private long teamid;
    private long radioid;
    private String TeamName;
    private String subscribeUrl;
    private long countryId;
    private long lastReminderTimestamp;

    public GDAOSubscribedCalendar() {
    }

    public GDAOSubscribedCalendar(Long id) {
        this.id = id;
    }

    public GDAOSubscribedCalendar(Long id, long teamid, long radioid, String TeamName, String subscribeUrl, long countryId, long lastReminderTimestamp) {
        this.id = id;
        this.teamid = teamid;
        this.radioid = radioid;
        this.TeamName = TeamName;
        this.subscribeUrl = subscribeUrl;
        this.countryId = countryId;
        this.lastReminderTimestamp = lastReminderTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GDAOSubscribedCalendar that = (GDAOSubscribedCalendar) o;

        // Calls equals on this object's TeamName and subscribeUrl, so both must be set before
        // comparing.
        return teamid == that.teamid && radioid == that.radioid && countryId == that.countryId && TeamName.equals(that.TeamName) && subscribeUrl.equals(that.subscribeUrl);

    }

    public long getCountryId() {
        return countryId;
    }

    public Long getId() {
        return id;
    }

    public long getLastReminderTimestamp() {
        return lastReminderTimestamp;
    }

    public long getRadioid() {
        return radioid;
    }

    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    public String getTeamName() {
        return TeamName;
    }

    public long getTeamid() {
        return teamid;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects hash alike; a null
        // string counts as 0 here.
        return Arrays.hashCode(new Object[]{
                teamid,
                radioid,
                TeamName,
                subscribeUrl,
                countryId
        });
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastReminderTimestamp(long lastReminderTimestamp) {
        this.lastReminderTimestamp = lastReminderTimestamp;
    }

    public void setRadioid(long radioid) {
        this.radioid = radioid;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    public void setTeamName(String TeamName) {
        this.TeamName = TeamName;
    }

    public void setTeamid(long teamid) {
        this.teamid = teamid;
    }
}
