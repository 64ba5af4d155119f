package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "operations".
 */
public class GDAOOperation {

    private Long id;
    private String object_id;
    /**
     * Primitive, so a newly constructed object holds 0 here until a setter or the full constructor
     * assigns a value.
     */
    private int operation_type;
    private int object_type;
    private String element;
    private long timestamp;

    public GDAOOperation() {
    }

    public GDAOOperation(Long id) {
        this.id = id;
    }

    public GDAOOperation(Long id, String object_id, int operation_type, int object_type, String element, long timestamp) {
        this.id = id;
        this.object_id = object_id;
        this.operation_type = operation_type;
        this.object_type = object_type;
        this.element = element;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public int getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(int operation_type) {
        this.operation_type = operation_type;
    }

    public int getObject_type() {
        return object_type;
    }

    public void setObject_type(int object_type) {
        this.object_type = object_type;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
