package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "podcasts".
 */
public class GDAOPodcast {

    /**
     * Null on a new object; GDAOPodcastDao sets it from the row id once the object is inserted.
     */
    private Long id;
    private String name;
    private String description;
    private String artist;
    private String image_url;

    public GDAOPodcast() {
    }

    public GDAOPodcast(Long id) {
        this.id = id;
    }

    public GDAOPodcast(Long id, String name, String description, String artist, String image_url) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.artist = artist;
        this.image_url = image_url;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

}
