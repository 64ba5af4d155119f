package dbmodel;

/**
 * Entity of table "last_opened_urls", read and written by GDAOLastOpenedUrlsDao.
 */
public final class LastOpenedUrlRecord {
    public long id;
    public long stream;
    public String streamUrl;

    public LastOpenedUrlRecord(long id, long stream, String streamUrl) {
        this.id = id;
        this.stream = stream;
        this.streamUrl = streamUrl;
    }

    public LastOpenedUrlRecord() {
    }
}
