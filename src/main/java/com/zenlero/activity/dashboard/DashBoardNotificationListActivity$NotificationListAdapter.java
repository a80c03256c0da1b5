/*
 * Binds the activity's notifications list to rows of item_notification_detail_row. It reads the
 * list, the inflater and the reference time from the activity on each call. Each row shows a
 * formatted date, an optional HTML title, an HTML body with clickable links, an unread marker and
 * a type icon. It also attaches a $3 click handler to the body.
 */
package com.zenlero.activity.dashboard;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.zenlero.data.gdc.NotificationFields;
import com.zenlero.util.LptUtil;
import com.zenlero.util.NotificationUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;

final class DashBoardNotificationListActivity$NotificationListAdapter extends BaseAdapter {
    /**
     * Weak, so the adapter does not keep the activity alive; once the activity is gone, the count
     * falls back to 0 and views to null.
     */
    private final WeakReference<DashBoardNotificationListActivity> activityRef;

    public DashBoardNotificationListActivity$NotificationListAdapter(DashBoardNotificationListActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final int getCount() {
        DashBoardNotificationListActivity activity = this.activityRef.get();
        return activity != null ? activity.notifications.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        DashBoardNotificationListActivity activity = this.activityRef.get();
        // With the activity gone, Integer 0 is returned in place of an item.
        return activity != null ? activity.notifications.get(position) : Integer.valueOf(0);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, which $4 relies on to index notifications.
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        DashBoardNotificationListActivity activity = this.activityRef.get();
        if (activity == null) {
            return null;
        }

        View result = convertView;
        // A recycled row is fully rebound below, so every visible field is set on both branches of
        // each choice.
        if (convertView == null) {
            result = activity.inflater.inflate(LayoutIds.item_notification_detail_row, parent, false);
        }
        NotificationFields notification = activity.notifications.get(position);
        Calendar other = Calendar.getInstance();
        other.setTime(notification.TimeStamp);
        String date;
        // now is taken when the activity is created, so "Today" means that day; any other
        // timestamp gets the month-day-year pattern.
        if (LptUtil.isSameDay(other, activity.now)) {
            date = "Today " + LptUtil.formatDate(notification.TimeStamp, "hh:mm a");
        } else {
            date = LptUtil.formatDate(notification.TimeStamp, "MMM dd, yyyy hh:mm a");
        }

        ((TextView) result.findViewById(IdRes.txt_notification_date)).setText(date);
        TextView titleTextView = (TextView) result.findViewById(IdRes.txt_title);
        // A null or empty title hides the view; VISIBLE is set again otherwise because rows are
        // reused.
        if(LptUtil.isNullOrEmpty(notification.Title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(Html.fromHtml(notification.Title));
        }
        TextView summaryTextView = (TextView) result.findViewById(IdRes.txt_summary);
        summaryTextView.setText(Html.fromHtml(notification.Body));
        // LinkMovementMethod makes links inside the HTML body respond to taps.
        summaryTextView.setMovementMethod(LinkMovementMethod.getInstance());
        final String typeId = notification.NotificationTypeId;
        summaryTextView.setOnClickListener(new DashBoardNotificationListActivity$3(activity, typeId));
        if (notification.IsRead) {
            result.findViewById(IdRes.unread_image).setVisibility(View.GONE);
        } else {
            result.findViewById(IdRes.unread_image).setVisibility(View.VISIBLE);
        }
        int resId = NotificationUtil.getIconResource(notification.NotificationTypeId);
        ((ImageView) result.findViewById(IdRes.img_icon)).setImageResource(resId);
        return result;
    }
}
