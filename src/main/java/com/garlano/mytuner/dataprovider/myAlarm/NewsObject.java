package com.garlano.mytuner.dataprovider.myAlarm;

import com.google.gson.annotations.SerializedName;

/** One top-news headline read out after the alarm, in its own language. */
public class NewsObject {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("language_code")
    private String mLanguageCode;

    public String getmTitle() {
        return mTitle;
    }

    public String getmLanguageCode() {
        return mLanguageCode;
    }
}
