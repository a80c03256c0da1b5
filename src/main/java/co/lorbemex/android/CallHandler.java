/*
 * What a bound screen may ask of a service's notifications.
 */
package co.lorbemex.android;

/** What a bound screen may ask of a service's notifications. */
public interface CallHandler {
    /** Shows the session's notification again under the given id. */
    void showNotification(int notificationId);

    default void sendEvent(int notificationId) {
        // Does nothing more than show the notification again under the same id.
        showNotification(notificationId);
    }
}
