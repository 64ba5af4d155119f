/*
 * Links a radio_list value and a radio value with a rank, all primitive longs that default to 0
 * and are never null.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "radio_list_detail".
 */
public class GDAORadioListDetail {

    private long radio_list;
    private long radio;
    private long rank;

    public GDAORadioListDetail() {
    }

    public GDAORadioListDetail(long radio_list, long radio, long rank) {
        this.radio_list = radio_list;
        this.radio = radio;
        this.rank = rank;
    }

    public long getRadio_list() {
        return radio_list;
    }

    public void setRadio_list(long radio_list) {
        this.radio_list = radio_list;
    }

    public long getRadio() {
        return radio;
    }

    public void setRadio(long radio) {
        this.radio = radio;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

}
