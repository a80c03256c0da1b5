// Stand-in for Firebase In-App Messaging's display callbacks: records what happened to the message
// (no metrics are sent). Shrunk lambdas: e impression, f error, i dismiss, j click.
package com.google.firebase.inappmessaging.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.model.Action;

/**
 * Each callback saves its argument in a public field and returns a task that has already
 * succeeded, whereas the SDK's tasks finish only after its storage and logging work.
 */
public class DisplayCallbacksImpl implements FirebaseInAppMessagingDisplayCallbacks {
    public boolean impressed;
    public InAppMessagingDismissType dismissed;
    public InAppMessagingErrorReason error;
    public Action clicked;

    public static void e(DisplayCallbacksImpl impl) {
        impl.impressed = true;
    }

    public static void f(DisplayCallbacksImpl impl, InAppMessagingErrorReason reason) {
        impl.error = reason;
    }

    public static void i(DisplayCallbacksImpl impl, InAppMessagingDismissType type) {
        impl.dismissed = type;
    }

    public static void j(DisplayCallbacksImpl impl, Action action) {
        impl.clicked = action;
    }

    public Task<Void> impressionDetected() {
        e(this);
        return Tasks.forResult(null);
    }

    public Task<Void> messageDismissed(InAppMessagingDismissType type) {
        i(this, type);
        return Tasks.forResult(null);
    }

    public Task<Void> messageClicked(Action action) {
        j(this, action);
        return Tasks.forResult(null);
    }

    public Task<Void> displayErrorEncountered(InAppMessagingErrorReason reason) {
        f(this, reason);
        return Tasks.forResult(null);
    }
}
