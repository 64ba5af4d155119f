/*
 * Plain data holder for one city row: a name, coordinates as doubles, and the ids of its state and
 * country. All ids are primitive longs, so none can be null.
 */
package database.entities;

/**
 * Entity of table "city", read and written by GDAOCityDao.
 */
public final class City2 {
    public long id;
    public String name;
    public double latitude;
    public double longitude;
    public long stateId;
    public long countryId;

    public City2(long id, String name, double latitude, double longitude, long stateId, long countryId) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.stateId = stateId;
        this.countryId = countryId;
    }

    public City2() {
    }
}
