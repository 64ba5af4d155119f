/*
 * Wraps a GDAOSubscribedCalendar entity and forwards each getter and setter to it, so the wrapper
 * and the entity always hold the same values. One constructor wraps an existing entity, the other
 * builds a fresh one from the subscription fields with a null first argument. Equality and hashing
 * are delegated entirely to the wrapped entity.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.GDAOSubscribedCalendar;

public class SubscribedCalendar
{
    private GDAOSubscribedCalendar subscribedCalendar;

    public SubscribedCalendar(GDAOSubscribedCalendar subscribedCalendar) {
        this.subscribedCalendar = subscribedCalendar;
    }

    public SubscribedCalendar(long country_id, long radio_id, String subscribeUrl, String teamName, long teamId, long lastReminderTimestamp) {
        // Builds a new entity instead of wrapping a loaded one; its first argument is passed as
        // null.
        this.subscribedCalendar = new GDAOSubscribedCalendar(null, country_id, radio_id, subscribeUrl, teamName, teamId, lastReminderTimestamp);
    }

    public long getCountryId() {
        return subscribedCalendar.getCountryId();
    }

    public void setCountryId(long country_id) {
        subscribedCalendar.setCountryId(country_id);
    }

    /**
     * Returns a boxed Long, so it can be null while the entity has no id, whereas setId takes a
     * primitive long.
     */
    public Long getId() {
        return subscribedCalendar.getId();
    }

    public void setId(long id) {
        subscribedCalendar.setId(id);
    }

    public Long getLastReminderTimestamp() {
        return subscribedCalendar.getLastReminderTimestamp();
    }

    public void setLastReminderTimestamp(Long lastReminderTimestamp) {
        subscribedCalendar.setLastReminderTimestamp(lastReminderTimestamp);
    }

    public long getRadioid() {
        return subscribedCalendar.getRadioid();
    }

    public void setRadioid(long radio_id) {
        subscribedCalendar.setRadioid(radio_id);
    }

    public String getSubscribeUrl() {
        return subscribedCalendar.getSubscribeUrl();
    }

    public void setSubscribeUrl(String subscribeUrl) {
        subscribedCalendar.setSubscribeUrl(subscribeUrl);
    }

    public String getTeamName() {
        return subscribedCalendar.getTeamName();
    }

    public void setTeamName(String teamName) {
        subscribedCalendar.setTeamName(teamName);
    }

    public long getTeamid() {
        return subscribedCalendar.getTeamid();
    }

    public void setTeamid(long team_id) {
        subscribedCalendar.setTeamid(team_id);
    }

    public GDAOSubscribedCalendar getSubscribedCalendarGDAO()
    {
        return this.subscribedCalendar;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The exact class check means an instance of a subclass never equals a plain
        // SubscribedCalendar.
        if (o == null || getClass() != o.getClass()) return false;

        final SubscribedCalendar that = (SubscribedCalendar) o;

        // Two wrappers are equal exactly when their entities are equal by the entity's own equals;
        // a null entity here throws NullPointerException.
        return subscribedCalendar.equals(that.subscribedCalendar);
    }

    @Override
    public int hashCode() {
        // Uses the entity's hash so it stays consistent with the delegated equals.
        return this.subscribedCalendar.hashCode();
    }
}
