package database.entities;

/**
 * Entity of table "progress", read and written by GDAOProgressDao.
 */
public final class Progress {
    public long id;
    public int type;
    public long currentTime;
    public long totalTime;

    public Progress(long id, int type, long currentTime, long totalTime) {
        this.id = id;
        this.type = type;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
    }

    public Progress() {
    }
}
