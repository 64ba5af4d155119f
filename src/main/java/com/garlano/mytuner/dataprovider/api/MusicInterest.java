package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A music genre offered on the onboarding music page (server "music" item).
 */
public class MusicInterest implements Serializable {

    @SerializedName("interest_id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("image_url")
    private String imageUrl;

    /** The enabled genres are kept as a set of these ids (AppSettingsManager). */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
