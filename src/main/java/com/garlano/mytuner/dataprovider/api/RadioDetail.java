/*
 * Holds the extra details of a radio station as Gson reads them from JSON, each field bound by
 * @SerializedName to its JSON key, and is Serializable so a whole instance can be passed or stored
 * as one object. The fields are public and also have getters and setters, so either path reads and
 * writes the same state.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RadioDetail implements Serializable {
    @SerializedName("slogan")
    public String slogan;
    @SerializedName("description")
    public String description;
    @SerializedName("website")
    public String website;
    @SerializedName("social_urls")
    public List<SocialUrl> socialUrls;
    @SerializedName("cities")
    public List<CityFrequency> cities;

    /**
     * Leaves every field null; Gson uses this constructor when present, so any key missing from
     * the JSON also stays null after parsing.
     */
    public RadioDetail() {
    }

    public RadioDetail(final String slogan, final String description,
                       final String website, final List<SocialUrl> socialUrls
            , final List<CityFrequency> cities) {
        this.slogan = slogan;
        this.description = description;
        this.website = website;
        this.socialUrls = socialUrls;
        this.cities = cities;
    }

    public List<CityFrequency> getCities() {
        return cities;
    }

    public String getDescription() {
        return description;
    }

    public String getSlogan() {
        return slogan;
    }

    public List<SocialUrl> getSocialUrls() {
        return socialUrls;
    }

    public String getWebsite() {
        return website;
    }

    public void setCities(List<CityFrequency> cities) {
        this.cities = cities;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setSocialUrls(List<SocialUrl> socialUrls) {
        this.socialUrls = socialUrls;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
