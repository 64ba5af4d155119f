/*
 * Serializable value object for a scheduled program or event, built in two shapes. The event shape
 * carries an id and a Vector of Team, while the program shape carries a subtitle and one flag per
 * weekday; each constructor leaves the other shape's fields at their defaults (null, 0 or false).
 * Neither constructor sets the event flag, which stays false until setEvent is called. Serializing
 * an instance whose teams vector is non-null needs Team to be serializable as well.
 */
package com.garlano.ituner.application.fragments.player;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Vector;

public class ProgramEvent implements Serializable {

    /**
     * Held by reference, not copied, so changing a Calendar after passing it in changes this
     * object too.
     */
    private Calendar startTime, endTime;

    private String title,subTitle;

    private long event_id;

    private Vector<Team> teams;

    /**
     * Weekday flags, all false unless the program-shape constructor or the setters set them.
     */
    private boolean mon,tue,wed,thu,fri,sat,sun;

    private boolean event;

    /**
     * Used when fields are filled through the setters; every field starts at its default.
     */
    public ProgramEvent(){

    }

    /**
     * Event shape: subTitle stays null and all weekday flags stay false.
     */
    public ProgramEvent(Calendar startTime, Calendar endTime, String title, long event_id, Vector<Team> teams) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.event_id = event_id;
        this.teams = teams;
    }

    /**
     * Program shape: event_id stays 0 and teams stays null.
     */
    public ProgramEvent(Calendar startTime, Calendar endTime, String title, String subtitle, boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat, boolean sun) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.subTitle = subtitle;
        this.mon = mon;
        this.tue = tue;
        this.wed = wed;
        this.thu = thu;
        this.fri = fri;
        this.sat = sat;
        this.sun = sun;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public long getEvent_id() {
        return event_id;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Vector<Team> getTeams() {
        return teams;
    }

    public String getTitle() {
        return title;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public void setEvent_id(long event_id) {
        this.event_id = event_id;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTeams(Vector<Team> teams) {
        this.teams = teams;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isMon() {
        return mon;
    }

    public boolean isTue() {
        return tue;
    }

    public boolean isWed() {
        return wed;
    }

    public boolean isThu() {
        return thu;
    }

    public boolean isFri() {
        return fri;
    }

    public boolean isSat() {
        return sat;
    }

    public boolean isSun() {
        return sun;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    public void setThu(boolean thu) {
        this.thu = thu;
    }

    public void setTue(boolean tue) {
        this.tue = tue;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    public boolean isEvent() {
        return event;
    }

    public void setEvent(boolean event) {
        this.event = event;
    }
}
