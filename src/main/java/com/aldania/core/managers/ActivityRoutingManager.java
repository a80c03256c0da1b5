/*
 * The two halves never touch each other here: setPendingRoute only stores a link, and route never
 * reads pendingRoute or puts it in the intent, so the dashboard has to read the field from this
 * object.
 */
package com.aldania.core.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.log.Logging;

/**
 * Where the app goes once the user is signed in: the dashboard, which then opens the deep link
 * route left pending here (one the app started with, if DeepLinkManager supports it).
 */
public class ActivityRoutingManager {

    public final DeepLinkManager deepLinkManager = new DeepLinkManager();

    /** Route the dashboard opens next; it clears it once handled. */
    public String pendingRoute;

    /**
     * A link the app was started with (RootActivity) becomes the pending route, if
     * DeepLinkManager supports it; "login" only opens sign-in.
     */
    public void setPendingRoute(String link) {
        // A link that fails either test leaves any earlier pending route in place; nothing here
        // clears it.
        if (deepLinkManager.isValidRoute(link) && !"login".equals(link)) {
            Logging.info("deep link route pending: " + link);
            pendingRoute = link;
        }
    }

    /**
     * Opens the dashboard over the signed-in screens, with the extras given, and closes the
     * calling screen.
     */
    public void route(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        // CLEAR_TASK with NEW_TASK empties the current task, so pressing back from the dashboard
        // does not return to the screens before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        // The caller is finished after the start call, so it is gone once the dashboard opens.
        activity.finish();
    }

    /**
     * Goes through route with no further steps.
     */
    public void navigateAfterLogin(Activity activity, Bundle extras) {
        route(activity, extras);
    }
}
