/*
 * Follows activity lifecycle events so that a floating overlay stays attached to whichever
 * activity is in front. Only onActivityResumed does any work. It reads the OverlayManager
 * singleton's shown flag, overlay view and stored layout params, and shows the overlay again in
 * the resumed activity's root view when it is attached somewhere else.
 */
package overlay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Keeps the overlay over the top activity: each resumed activity becomes the top activity, and a
 * shown overlay moves to its root view with the layout params it was shown with. Registered by
 * ConversationSDKProvider.enableGlobalFloatingView.
 */
public class OverlayLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The application these callbacks are registered on; null once cleared.
     */
    @Nullable
    public Application application;

    @Override
    public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        OverlayManager manager = OverlayManager.getInstance();
        ViewGroup rootV = manager.getRootView(activity);
        // The overlay is shown again only when its parent differs from this root, so resuming the
        // same activity does not attach it a second time. A null root, a missing view or a hidden
        // overlay leaves everything as it is.
        if (manager.shown && rootV != null && manager.getOverlayView() != null
                && manager.getOverlayView().getParent() != rootV) {
            // Passes the manager's own stored layoutParams back into show, so the overlay is
            // placed with the same parameters in the new root.
            manager.show(rootV, manager.layoutParams);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
