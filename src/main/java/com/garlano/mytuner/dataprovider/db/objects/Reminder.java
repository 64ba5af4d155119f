/*
 * Wraps a GDAOReminder entity and forwards each getter and setter to it, so changes made through
 * the setters land directly on that entity, and getmDbReminder hands back the same instance.
 * Equality and hashing are built from the schedule fields (weekday, date, start and end time,
 * radio id, subtitle, time zone and title) rather than from object identity.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.GDAOReminder;

import java.util.Objects;

public class Reminder
{
    private GDAOReminder mDbReminder;

    /**
     * The entity is stored without a null check; a null entity makes every getter, setter, equals
     * and hashCode call throw NullPointerException.
     */
    public Reminder(GDAOReminder dbReminder) {
        this.mDbReminder = dbReminder;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Reminder) {
            final Reminder compare = (Reminder) o;
            // The id is deliberately not compared, so two reminders with different ids but the
            // same eight schedule fields are equal; Objects.equals lets two null fields match each
            // other.
            return Objects.equals(getWeekday(), compare.getWeekday())
                    && Objects.equals(getDate(), compare.getDate())
                    && Objects.equals(getStart_time(), compare.getStart_time())
                    && Objects.equals(getRadio_id(), compare.getRadio_id())
                    && Objects.equals(getEnd_time(), compare.getEnd_time())
                    && Objects.equals(getSubtitle(), compare.getSubtitle())
                    && Objects.equals(getTime_zone(), compare.getTime_zone())
                    && Objects.equals(getTitle(), compare.getTitle());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, in the same set, so reminders that are equal
        // also hash alike and work as HashSet or HashMap keys.
        return Objects.hash(getWeekday(), getDate(), getStart_time(), getRadio_id(), getEnd_time(),
                getSubtitle(), getTime_zone(), getTitle());
    }

    public String getDate() {
        return mDbReminder.getDate();
    }

    public Long getEnd_time() {
        return mDbReminder.getEnd_time();
    }

    public String getId() {
        return mDbReminder.getId();
    }

    public Long getRadio_id() {
        return mDbReminder.getRadio_id();
    }

    public Long getStart_time() {
        return mDbReminder.getStart_time();
    }

    public String getSubtitle() {
        return mDbReminder.getSubtitle();
    }

    public String getTime_zone() {
        return mDbReminder.getTime_zone();
    }

    public String getTitle() {
        return mDbReminder.getTitle();
    }

    public String getWeekday() {
        return mDbReminder.getWeekday();
    }

    public GDAOReminder getmDbReminder() {
        return mDbReminder;
    }

    public void setDate(String date) {
        mDbReminder.setDate(date);
    }

    public void setEnd_time(Long end_time) {
        mDbReminder.setEnd_time(end_time);
    }

    public void setId(String id) {
        mDbReminder.setId(id);
    }

    public void setRadio_id(Long radio_id) {
        mDbReminder.setRadio_id(radio_id);
    }

    public void setStart_time(Long start_time) {
        mDbReminder.setStart_time(start_time);
    }

    public void setSubtitle(String subtitle) {
        mDbReminder.setSubtitle(subtitle);
    }

    public void setTime_zone(String time_zone) {
        mDbReminder.setTime_zone(time_zone);
    }

    public void setTitle(String title) {
        mDbReminder.setTitle(title);
    }

    public void setWeekday(String weekday) {
        mDbReminder.setWeekday(weekday);
    }
}
