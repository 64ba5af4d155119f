/*
 * Parent a request consults before setting images or sending notifications, and which it informs
 * of success or failure.
 */
package app.request;

public interface RequestCoordinator {
    RequestCoordinator getRoot();

    boolean isAnyResourceSet();

    boolean canNotifyCleared(Request2 request);

    boolean canSetImage(Request2 request);

    boolean canNotifyStatusChanged(Request2 request);

    void onRequestSucceeded(Request2 request);

    void onRequestFailed(Request2 request);
}
