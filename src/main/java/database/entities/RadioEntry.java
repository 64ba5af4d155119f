/*
 * Holds one radio row as public fields and can be written with Java serialization; values are
 * stored as given, with no checks.
 */
package database.entities;

import java.io.Serializable;

/**
 * Entity of table "radio", read and written by GDAORadioDao.
 */
public final class RadioEntry implements Serializable {
    /**
     * Fixed at 1; changing it makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    public long id;
    public int ord;
    public long country;
    public String name;
    public String imageUrl;
    public boolean hidden;
    public boolean hasMetadata;
    public boolean ignoreMetadata;
    public boolean universalRadio;
    public String geolocationCodes;
    public String playerWebpage;
    public boolean useExternalPlayer;
    public String status;

    /**
     * The thirteen arguments follow the field order, and several neighbours share a type, so
     * swapped booleans or strings compile without error.
     */
    public RadioEntry(long id, int ord, long country, String name, String imageUrl, boolean hidden, boolean hasMetadata, boolean ignoreMetadata, boolean universalRadio, String geolocationCodes, String playerWebpage, boolean useExternalPlayer, String status) {
        this.id = id;
        this.ord = ord;
        this.country = country;
        this.name = name;
        this.imageUrl = imageUrl;
        this.hidden = hidden;
        this.hasMetadata = hasMetadata;
        this.ignoreMetadata = ignoreMetadata;
        this.universalRadio = universalRadio;
        this.geolocationCodes = geolocationCodes;
        this.playerWebpage = playerWebpage;
        this.useExternalPlayer = useExternalPlayer;
        this.status = status;
    }

    public RadioEntry() {
    }
}
