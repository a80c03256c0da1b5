/*
 * Builds the call service's ongoing notification and, when asked, moves the service into the
 * foreground with it. A receiver registered in the constructor turns the notification's end-call
 * action into a local end_communication broadcast for the rest of the app. Whoever owns the
 * service calls showStickyNotification on each call state change, passing the text to show.
 */
package co.lorbemex.android;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The call service's notifications: the sticky one (which keeps the service in the foreground)
 * shows the call's state, and the agent's requests.
 */
public class CallNotifier extends NotificationHelper {
    public static final String CALL_CHANNEL = "ujet_support_call_channel";
    public static final String ACTION_END_CALL = "co.lorbemex.android.action.END_CALL";

    /**
     * Set only by showStickyNotification once startForeground has been called; nothing in this
     * class sets it back to false.
     */
    public boolean foreground;

    /** The notification's end button: the host's disconnect request. */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the tap on inside the app process only, so whatever listens for
            // end_communication on the local broadcast manager ends the call; the incoming
            // intent's extras are ignored.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("co.lorbemex.broadcast.end_communication"));
        }
    };

    public CallNotifier(Service service) {
        super(service);
        // RECEIVER_NOT_EXPORTED means other apps cannot trigger the end-call action through this
        // receiver.
        context.registerReceiver(receiver, new IntentFilter(ACTION_END_CALL), Context.RECEIVER_NOT_EXPORTED);
    }

    public Notification buildNotification(String contentText) {
        // Ongoing keeps the user from swiping it away during the call; the content intent uses the
        // same id, 100012, that startForeground uses.
        return createNotificationCompatBuilder(CALL_CHANNEL)
                .setContentTitle(ViewStyler.getAppName(context))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ujet_ic_call_white_img)
                .setOngoing(true)
                .setContentIntent(createContentIntent(100012))
                .build();
    }

    /** Shows the call's state in the sticky notification and keeps the service in the foreground. */
    public void showStickyNotification(String contentText) {
        // With no service this does nothing and foreground stays false.
        if (service != null) {
            // Reusing one id replaces the shown notification on each state change instead of
            // stacking new ones.
            service.startForeground(100012, buildNotification(contentText));
            foreground = true;
        }
    }
}
