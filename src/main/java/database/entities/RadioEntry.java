package database.entities;

import java.io.Serializable;

public final class RadioEntry implements Serializable {
    /**
     * Fixed at 1, so adding fields keeps older serialized forms readable. Changing the number
     * makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    public long id;
    public int position;
    public long updatedAt;
    public String name;
    public String url;
    public boolean favorite;
    public boolean recorded;
    public boolean local;
    public boolean hd;
    public String logo;
    public String country;
    public boolean live;
    public String genre;
    /**
     * The parameters follow field order. The four adjacent booleans cannot be told apart by the
     * compiler if swapped.
     */
    public RadioEntry(long id, int position, long updatedAt, String name, String url, boolean favorite, boolean recorded, boolean local, boolean hd, String logo, String country, boolean live, String genre) {
        this.id = id;
        this.position = position;
        this.updatedAt = updatedAt;
        this.name = name;
        this.url = url;
        this.favorite = favorite;
        this.recorded = recorded;
        this.local = local;
        this.hd = hd;
        this.logo = logo;
        this.country = country;
        this.live = live;
        this.genre = genre;
    }
    public RadioEntry(){
    }
}
