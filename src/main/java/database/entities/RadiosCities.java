package database.entities;

/**
 * Entity of table "radios_cities", read and written by GDAORadiosCitiesDao.
 */
public final class RadiosCities {
    public long radio;
    public long city;
    public String frequency;

    public RadiosCities(long radio, long city, String frequency) {
        this.radio = radio;
        this.city = city;
        this.frequency = frequency;
    }

    public RadiosCities() {
    }
}
