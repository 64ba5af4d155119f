/*
 * Row holder for the "tops" table, read and written by GDAOTopDao. Its Long id stays null until an
 * insert writes back the generated key. It has six text fields, and any of them may be null
 * because their columns carry no NOT NULL constraint.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "tops".
 */
public class GDAOTop {

    private Long id;
    private String name;
    private String artist;
    private String country_code;
    private String image_url;
    private String spotify_id;
    private String stream_url;

    public GDAOTop() {
    }

    public GDAOTop(Long id) {
        this.id = id;
    }

    /**
     * Takes the values in column order, the same order GDAOTopDao's readEntity passes them.
     * Swapping two String arguments here would still compile but would store each value in the
     * other field.
     */
    public GDAOTop(Long id, String name, String artist, String country_code, String image_url, String spotify_id, String stream_url) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.country_code = country_code;
        this.image_url = image_url;
        this.spotify_id = spotify_id;
        this.stream_url = stream_url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSpotify_id() {
        return spotify_id;
    }

    public void setSpotify_id(String spotify_id) {
        this.spotify_id = spotify_id;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

}
