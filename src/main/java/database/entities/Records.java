/*
 * One record row as public, mutable fields; the empty constructor leaves every field null except
 * topId, which starts at 0.
 */
package database.entities;

/**
 * Entity of table "records", read and written by GDAORecordsDao.
 */
public final class Records {
    /**
     * Boxed, so unlike the primitive topId it can hold null.
     */
    public Long id;
    public String name;
    public String fileName;
    public String imageUrl;
    public String recordDate;
    public long topId;

    public Records(Long id, String name, String fileName, String imageUrl, String recordDate, long topId) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
        this.imageUrl = imageUrl;
        this.recordDate = recordDate;
        this.topId = topId;
    }

    public Records() {
    }
}
