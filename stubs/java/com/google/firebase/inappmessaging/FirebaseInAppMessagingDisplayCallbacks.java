// Stand-in for Firebase In-App Messaging's display callbacks.
package com.google.firebase.inappmessaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.inappmessaging.model.Action;

public interface FirebaseInAppMessagingDisplayCallbacks {
    enum InAppMessagingDismissType {
        UNKNOWN_DISMISS_TYPE, AUTO, CLICK, SWIPE
    }

    enum InAppMessagingErrorReason {
        UNSPECIFIED_RENDER_ERROR, IMAGE_FETCH_ERROR, IMAGE_DISPLAY_ERROR, IMAGE_UNSUPPORTED_FORMAT
    }

    Task<Void> impressionDetected();

    Task<Void> messageDismissed(InAppMessagingDismissType type);

    Task<Void> messageClicked(Action action);

    Task<Void> displayErrorEncountered(InAppMessagingErrorReason reason);
}
