/*
 * Reacts to Facebook session state changes for the custom card option screen. It holds the screen
 * weakly and, once a session is open, loads albums only if the screen is marked as waiting for
 * them.
 */
package com.zenlero.activity.customcard;

import com.facebook.Session;
import com.facebook.SessionState;

import java.lang.ref.WeakReference;

final class CustomCardOptionActivity$FBSessionCallback
implements Session.StatusCallback {
    private final WeakReference<CustomCardOptionActivity> activityRef;

    public CustomCardOptionActivity$FBSessionCallback(CustomCardOptionActivity customCardOptionActivity) {
        this.activityRef = new WeakReference<CustomCardOptionActivity>(customCardOptionActivity);
    }

    @Override
    public final void call(Session session, SessionState sessionState, Exception exception) {
        // The reference is weak, so a screen that has been collected gives null and the state
        // change is ignored.
        CustomCardOptionActivity customCardOptionActivity = this.activityRef.get();
        if (customCardOptionActivity == null) {
            return;
        }
        if (sessionState.isOpened()) {
            if (customCardOptionActivity.awaitingFacebookAlbums) {
                customCardOptionActivity.presentDialog(2);
                customCardOptionActivity.facebookManager.loadAlbums(session.getAccessToken(), customCardOptionActivity);
                customCardOptionActivity.awaitingFacebookAlbums = false;
            }
            return;
        }
        sessionState.isClosed();
    }
}
