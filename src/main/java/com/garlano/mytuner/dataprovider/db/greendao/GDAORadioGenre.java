/*
 * Holds one pairing of a radio value and a genre value as two primitive longs, so neither can be
 * null; the no-argument constructor leaves both at 0.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "radios_genres".
 */
public class GDAORadioGenre {

    private long radio;
    private long genre;

    public GDAORadioGenre() {
    }

    public GDAORadioGenre(long radio, long genre) {
        this.radio = radio;
        this.genre = genre;
    }

    public long getRadio() {
        return radio;
    }

    public void setRadio(long radio) {
        this.radio = radio;
    }

    public long getGenre() {
        return genre;
    }

    public void setGenre(long genre) {
        this.genre = genre;
    }

}
