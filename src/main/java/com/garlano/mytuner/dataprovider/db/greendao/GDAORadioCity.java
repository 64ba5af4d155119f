package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "radios_cities".
 */
public class GDAORadioCity {

    /**
     * Primitive, so an object from the no-argument constructor links radio 0 to city 0 until both
     * are set.
     */
    private long radio;
    private long city;
    private String frequency;

    public GDAORadioCity() {
    }

    public GDAORadioCity(long radio, long city, String frequency) {
        this.radio = radio;
        this.city = city;
        this.frequency = frequency;
    }

    public long getRadio() {
        return radio;
    }

    public void setRadio(long radio) {
        this.radio = radio;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

}
