package database.entities;

/**
 * One playback event row. id is the only boxed field, so it may be null. The empty constructor
 * leaves numbers at 0, success false and strings null.
 */
public final class AppPlaybackEvent {
  public Long id;
  public long timestamp;
  public String action;
  public String screen;
  public String source;
  public int position;
  public int duration;
  public String radioName;
  public boolean success;
  public String error;
  public int retries;
  public String country;
  public String genre;

  /**
   * The parameters follow field order. The many adjacent String and int parameters can be swapped
   * without a compile error.
   */
  public AppPlaybackEvent(
          Long id,
          long timestamp,
          String action,
          String screen,
          String source,
          int position,
          int duration,
          String radioName,
          boolean success,
          String error,
          int retries,
          String country,
          String genre) {
    this.id = id;
    this.timestamp = timestamp;
    this.action = action;
    this.screen = screen;
    this.source = source;
    this.position = position;
    this.duration = duration;
    this.radioName = radioName;
    this.success = success;
    this.error = error;
    this.retries = retries;
    this.country = country;
    this.genre = genre;
  }

  public AppPlaybackEvent() {
  }
}
