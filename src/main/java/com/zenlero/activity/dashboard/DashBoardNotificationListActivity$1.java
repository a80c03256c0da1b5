/*
 * Action that sets IsRead to true on the NotificationFields it receives;
 * DashBoardNotificationListActivity.onPause applies it to every cached notification through
 * forEachItem.
 */
package com.zenlero.activity.dashboard;

import com.zenlero.data.gdc.NotificationFields;
import com.zenlero.extension.Action;

final class DashBoardNotificationListActivity$1 implements Action {
    final DashBoardNotificationListActivity activity;

    DashBoardNotificationListActivity$1(DashBoardNotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void perform(Object a) {
        ((NotificationFields) a).IsRead = true;
    }

}
