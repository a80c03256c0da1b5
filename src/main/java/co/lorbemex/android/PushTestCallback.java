/*
 * Runs as a plain Runnable. Each run posts one notification through the given NotificationHelper,
 * always with the same id and the same text.
 */
package co.lorbemex.android;

/** Answers a test push with a notification, so the host can see pushes reach the SDK. */
public class PushTestCallback implements Runnable {
    public final NotificationHelper notificationHelper;

    public PushTestCallback(NotificationHelper notificationHelper) {
        this.notificationHelper = notificationHelper;
    }

    @Override
    public void run() {
        notificationHelper.showNotification(10005, "Push notifications reach the support SDK");
    }
}
