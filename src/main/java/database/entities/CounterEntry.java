/*
 * Pairs an id with a count; the no-argument constructor leaves both 0.
 */
package database.entities;

public final class CounterEntry {
    public long id;
    public long count;
    public CounterEntry(long id, long count){
        this.id = id;
        this.count = count;
    }
    public CounterEntry(){
    }
}
