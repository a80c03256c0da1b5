// Stand-in for Braze's push receiver helper (com.braze.push.BrazeFirebaseMessagingService): a Braze
// push carries "_ab" = "true" in its data; handling one logs it (no notification is built here).
package com.braze.push;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class BrazeFirebaseMessagingService extends FirebaseMessagingService {
    public static boolean isBrazePushNotification(RemoteMessage message) {
        return message != null && "true".equals(message.getData().get("_ab"));
    }

    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage message) {
        if (!isBrazePushNotification(message)) {
            return false;
        }
        Log.i("Braze", "push " + message.getData());
        return true;
    }
}
