/*
 * Lifecycle contract for a request: begin, pause and clear it, and query its state.
 */
package app.request;

public interface Request2 {
    void begin();

    void pause();

    void clear();

    boolean isRunning();

    boolean isComplete();

    boolean isCancelled();
}
