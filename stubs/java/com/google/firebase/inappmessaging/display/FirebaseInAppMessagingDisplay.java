// Stand-in for Firebase In-App Messaging's default display: no message views here, so a (shrunk, the
// display lambda) reports the message as seen and then dismissed.
package com.google.firebase.inappmessaging.display;

import android.app.Activity;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.model.InAppMessage;

public class FirebaseInAppMessagingDisplay {
    public InAppMessage shown;

    public static void a(FirebaseInAppMessagingDisplay display, Activity activity, InAppMessage message, FirebaseInAppMessagingDisplayCallbacks callbacks) {
        display.shown = message;
        callbacks.impressionDetected();
        callbacks.messageDismissed(FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.AUTO);
        display.shown = null;
    }
}
