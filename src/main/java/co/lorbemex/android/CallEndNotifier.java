/*
 * Tells receivers inside the app that the call has ended, by sending an action-only local
 * broadcast that carries no extras.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Tells the SDK's screens that the call has ended ("co.lorbemex.broadcast.call_ended"). */
public class CallEndNotifier {
    public final Context context;

    public CallEndNotifier(Context context) {
        this.context = context;
    }

    public void notifyEnded() {
        // LocalBroadcastManager delivers only to receivers registered with it inside this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("co.lorbemex.broadcast.call_ended"));
    }
}
