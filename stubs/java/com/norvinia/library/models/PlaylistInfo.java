// Stand-in for the Norvinia SDK's playlist description (com.norvinia.library.models.PlaylistInfo), which no
// registry serves: the fields the app reads, set by the seven-value constructor its callers use.
package com.norvinia.library.models;

public class PlaylistInfo {
    public final String section;
    public final long id;
    public final String name;
    public final String description;
    public final String squareImage;
    public final String wideImage;
    public final String key;

    public PlaylistInfo(String section, long id, String name, String description, String squareImage, String wideImage, String key) {
        this.section = section;
        this.id = id;
        this.name = name;
        this.description = description;
        this.squareImage = squareImage;
        this.wideImage = wideImage;
        this.key = key;
    }
}
