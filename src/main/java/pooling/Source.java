package pooling;

/**
 * What stream.source.DataSource pools hold.
 */
public interface Source {
}
