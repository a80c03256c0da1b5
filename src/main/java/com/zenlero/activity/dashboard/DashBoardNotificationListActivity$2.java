/*
 * Applies a notification service result on the UI thread.
 * DashBoardNotificationListActivity.onServiceResult posts it, passing the service id as resultCode
 * and the subtype as resultSubCode. The loading view is always hidden, and only code 13 with
 * subcode 1 fills the screen from GetNotificationsPacket.cache. Any other result leaves the list
 * and the empty view hidden, as onResume set them.
 */
package com.zenlero.activity.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.StringRes;
import com.zenlero.data.gdc.NotificationData;
import com.zenlero.network.notification.packet.GetNotificationsPacket;
import com.zenlero.util.LptUtil;

final class DashBoardNotificationListActivity$2 implements Runnable {
    final DashBoardNotificationListActivity activity;
    final int resultCode;
    final int resultSubCode;

    DashBoardNotificationListActivity$2(DashBoardNotificationListActivity activity, int resultCode, int resultSubCode) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.resultSubCode = resultSubCode;
    }

    @Override
    public final void run() {
        this.activity.loadingView.setVisibility(View.GONE);
        if (this.resultCode == 13 && this.resultSubCode == 1) {
            NotificationData data = GetNotificationsPacket.cache.get();
            // The adapter and the item click listener both read this shared list.
            this.activity.notifications = data.mNotifications;
            // An empty list shows the empty view with its own icon and message instead of the
            // list.
            if (LptUtil.isEmpty(this.activity.notifications)) {
                this.activity.listView.setVisibility(View.GONE);
                this.activity.emptyView.setVisibility(View.VISIBLE);
                ((ImageView)this.activity.emptyView.findViewById(IdRes.img_empty)).setImageResource(DrawableResources.ic_empty_notifications);
                ((TextView)this.activity.emptyView.findViewById(IdRes.txt_msg)).setText(StringRes.no_notification_results);
                return;
            }
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.setAdapter(this.activity.adapter);
            this.activity.listView.setOnItemClickListener(this.activity.itemClickListener);
            this.activity.listView.setDivider(null);
            // Restores the scroll position that $3 or $4 saved before opening another screen.
            if (this.activity.listState != null) {
                this.activity.listView.onRestoreInstanceState(this.activity.listState);
            }
        }
    }
}
