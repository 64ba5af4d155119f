package com.garlano.mytuner.dataprovider.myAlarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A station offered for the alarm (server "radio_stations" item of the alarm radios answer).
 */
public class AlarmRadioObject implements Serializable {

    @SerializedName("radio_id")
    private long mRadioId;

    @SerializedName("name")
    private String mName;

    public long getmRadioId() {
        return mRadioId;
    }

    public String getmName() {
        return mName;
    }
}
