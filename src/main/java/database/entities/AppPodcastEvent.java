package database.entities;

/**
 * id is a nullable Long, but episodeId is a primitive long. An unset episode therefore reads as 0,
 * not null.
 */
public final class AppPodcastEvent {
  public Long id;
  public long timestamp;
  public long episodeId;
  public String action;
  public String podcastName;
  public String source;
  public int duration;

  public AppPodcastEvent(
          Long id,
          long timestamp,
          long episodeId,
          String action,
          String podcastName,
          String source,
          int duration) {
    this.id = id;
    this.timestamp = timestamp;
    this.episodeId = episodeId;
    this.action = action;
    this.podcastName = podcastName;
    this.source = source;
    this.duration = duration;
  }

  public AppPodcastEvent() {
  }
}
