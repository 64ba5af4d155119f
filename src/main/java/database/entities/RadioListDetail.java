package database.entities;

/**
 * Entity of table "radio_list_detail", read and written by GDAORadioListDetailDao.
 */
public final class RadioListDetail {
    public long radioList;
    public long radio;
    public int rank;

    public RadioListDetail(long radioList, long radio, int rank) {
        this.radioList = radioList;
        this.radio = radio;
        this.rank = rank;
    }

    public RadioListDetail() {
    }
}
