/*
 * Serializable pairing of a radio id with a calendar subscription URL, mapped by Gson from
 * "radio_id" and "subscribe_url"; value equality over both fields lets instances be compared and
 * used as hash keys.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class RadioCalendarSubscription implements Serializable {

    @SerializedName("radio_id")
    private long radioId;
    @SerializedName("subscribe_url")
    private String subscribeUrl;

    public RadioCalendarSubscription() {}

    public RadioCalendarSubscription(long radioId, String subscribeUrl) {
        this.radioId = radioId;
        this.subscribeUrl = subscribeUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RadioCalendarSubscription that = (RadioCalendarSubscription) o;

        // Equal only when both the radio id and the URL match; equals and hashCode use the same
        // two fields.
        return radioId == that.radioId && subscribeUrl.equals(that.subscribeUrl);

    }

    public long getRadioId() {
        return radioId;
    }

    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    @Override
    public int hashCode() {
        // The id is boxed and hashed together with the URL, so equal instances always hash the
        // same.
        return Arrays.hashCode(new Object[]{radioId, subscribeUrl});
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }
}
