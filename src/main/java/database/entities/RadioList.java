package database.entities;

/**
 * Entity of table "radio_list", read and written by GDAORadioListDao.
 */
public final class RadioList {
    public Long id;
    public long appGroupId;
    public String name;
    public int rank;

    public RadioList(Long id, long appGroupId, String name, int rank) {
        this.id = id;
        this.appGroupId = appGroupId;
        this.name = name;
        this.rank = rank;
    }

    public RadioList() {
    }
}
