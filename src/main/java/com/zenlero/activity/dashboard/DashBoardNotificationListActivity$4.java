/*
 * Item click listener for the notification list. It does for a whole row what $3 does for the
 * summary text, taking the type id from the tapped notification.
 */
package com.zenlero.activity.dashboard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlero.data.gdc.NotificationFields;
import com.zenlero.log.Logging;
import com.zenlero.managers.FlurryManager;
import com.zenlero.util.NotificationUtil;

final class DashBoardNotificationListActivity$4 implements AdapterView.OnItemClickListener {
    final DashBoardNotificationListActivity activity;

    DashBoardNotificationListActivity$4(DashBoardNotificationListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id equals position because the adapter's getItemId returns the position. The size check
        // skips ids past the end of the list, so id 5 with 5 notifications does nothing.
        if (this.activity.notifications.size() > id) {
            NotificationFields notification = this.activity.notifications.get((int) id);
            // A null entry is ignored without logging.
            if (notification != null) {
                Class<?> cls = NotificationUtil.getTargetActivity(notification.NotificationTypeId);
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
    }
}
