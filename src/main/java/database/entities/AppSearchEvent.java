package database.entities;

/**
 * Unlike the other event rows it has no timestamp. id is a nullable Long.
 */
public final class AppSearchEvent {
  public Long id;
  public String query;
  public String filter;
  public String source;
  public String resultType;

  public AppSearchEvent(
          Long id,
          String query,
          String filter,
          String source,
          String resultType) {
    this.id = id;
    this.query = query;
    this.filter = filter;
    this.source = source;
    this.resultType = resultType;
  }

  public AppSearchEvent() {
  }
}
