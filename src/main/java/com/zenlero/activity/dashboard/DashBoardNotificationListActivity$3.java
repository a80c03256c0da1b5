/*
 * Click handler for a notification's summary text, created for each row by the adapter with that
 * row's type id. It finds the target screen through NotificationUtil.getTargetActivity. When one
 * exists, it saves the list state so it can be restored on return, logs an event and starts the
 * screen with FLAG_ACTIVITY_CLEAR_TOP. Otherwise it only logs that there is no screen to start.
 */
package com.zenlero.activity.dashboard;

import android.content.Intent;
import android.view.View;

import com.zenlero.log.Logging;
import com.zenlero.managers.FlurryManager;
import com.zenlero.util.NotificationUtil;

final class DashBoardNotificationListActivity$3 implements android.view.View.OnClickListener {
    final DashBoardNotificationListActivity activity;
    final String typeId;

    DashBoardNotificationListActivity$3(DashBoardNotificationListActivity activity, String typeId) {
        this.activity = activity;
        this.typeId = typeId;
    }

    @Override
    public final void onClick(View v) {
        Class<?> cls = NotificationUtil.getTargetActivity(this.typeId);
        if (cls != null) {
            this.activity.listState = this.activity.listView.onSaveInstanceState();
            FlurryManager.logEvent("Notification: Tapped Item");
            Intent dashboardNotificationsIntent = new Intent(this.activity, cls);
            dashboardNotificationsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(dashboardNotificationsIntent);
            return;
        }
        Logging.log("No screen to start for the notification");
    }
}
