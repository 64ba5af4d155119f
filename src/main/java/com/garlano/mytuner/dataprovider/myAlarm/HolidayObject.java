package com.garlano.mytuner.dataprovider.myAlarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A public holiday of a country (server "holidays" item); the alarm skips such days.
 */
public class HolidayObject implements Serializable {

    @SerializedName("name")
    private String mName;

    @SerializedName("date")
    private String mDate;

    public String getmName() {
        return mName;
    }

    public String getmDate() {
        return mDate;
    }
}
