/*
 * One operation row as public, mutable fields, every one a long except the string element. There
 * is no id field, and the empty constructor leaves the longs at 0 and element null.
 */
package dbmodel;

/**
 * Entity of table "operations", read and written by GDAOOperationsDao.
 */
public final class OperationRecord {
    public long objectId;
    public long operationType;
    public long objectType;
    public String element;
    public long timestamp;
    public long nOrd;

    public OperationRecord(long objectId, long operationType, long objectType, String element, long timestamp, long nOrd) {
        this.objectId = objectId;
        this.operationType = operationType;
        this.objectType = objectType;
        this.element = element;
        this.timestamp = timestamp;
        this.nOrd = nOrd;
    }

    public OperationRecord() {
    }
}
