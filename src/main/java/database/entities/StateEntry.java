package database.entities;

/**
 * Named row with an id and updatedAt. The empty constructor leaves both longs at 0 and name null.
 */
public final class StateEntry {
  public long id;
  public String name;
  public long updatedAt;

  public StateEntry(
          long id,
          String name,
          long updatedAt) {
    this.id = id;
    this.name = name;
    this.updatedAt = updatedAt;
  }

  public StateEntry() {
  }
}
