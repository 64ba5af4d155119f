/*
 * Holds one programming entry as Gson reads it from the server JSON, with each field filled from
 * the key in its SerializedName annotation, and tells whether the show runs on a given weekday.
 * The class and every field type are Serializable, so an entry can also go through Java
 * serialization.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One show of a radio's weekly programming (server "radio_programming" item): start and end
 * times, titles and the weekdays it runs on. The time zone is the list's own.
 */
public class Program implements Serializable {

    /**
     * Gson leaves primitive fields at their defaults when a key is absent, so a missing time reads
     * as 0 and a missing weekday flag reads as false.
     */
    @SerializedName("start_time")
    private long startTime;

    @SerializedName("end_time")
    private long endTime;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("mon")
    private boolean monday;

    @SerializedName("tue")
    private boolean tuesday;

    @SerializedName("wed")
    private boolean wednesday;

    @SerializedName("thu")
    private boolean thursday;

    @SerializedName("fri")
    private boolean friday;

    @SerializedName("sat")
    private boolean saturday;

    @SerializedName("sun")
    private boolean sunday;

    @SerializedName("timezone")
    private String timeZone;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * This is the only setter; every other field keeps the value Gson parsed.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /** Runs on the given Calendar weekday (Calendar.SUNDAY = 1 ... Calendar.SATURDAY = 7). */
    public boolean runsOn(int calendarWeekday) {
        // Maps the Calendar constant to the matching flag; runsOn(Calendar.MONDAY), which is 2,
        // returns the "mon" flag. Any other value, such as 0 or 8, falls to default and yields
        // false.
        switch (calendarWeekday) {
            case java.util.Calendar.MONDAY: return monday;
            case java.util.Calendar.TUESDAY: return tuesday;
            case java.util.Calendar.WEDNESDAY: return wednesday;
            case java.util.Calendar.THURSDAY: return thursday;
            case java.util.Calendar.FRIDAY: return friday;
            case java.util.Calendar.SATURDAY: return saturday;
            case java.util.Calendar.SUNDAY: return sunday;
            default: return false;
        }
    }
}
