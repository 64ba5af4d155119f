/*
 * Plain holder for a radio's slogan, location and website and an optional table of social
 * networks, filled through the constructors or the setters.
 */
package com.garlano.ituner.application.fragments.player;

import java.util.Hashtable;

public class RadioInfo {

    private String slogan;

    private String location;

    private String website;

    /**
     * A raw Hashtable, so key and value types are not checked. It stays null unless the
     * four-argument constructor or setSocialNetworks sets it, so readers of getSocialNetworks must
     * handle null.
     */
    private Hashtable socialNetworks;

    public RadioInfo() {
    }

    public RadioInfo(String slogan, String location, String website) {

        this.slogan = slogan;
        this.location = location;
        this.website = website;
    }

    public RadioInfo(String slogan, String location, String website,Hashtable socNet) {

        this.slogan = slogan;
        this.location = location;
        this.website = website;
        this.socialNetworks = socNet;
    }

    public String getLocation() {
        return location;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getWebsite() {
        return website;
    }

    public Hashtable getSocialNetworks() { return socialNetworks; }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setSocialNetworks(Hashtable socialNetworks) {
        this.socialNetworks = socialNetworks;
    }
}
