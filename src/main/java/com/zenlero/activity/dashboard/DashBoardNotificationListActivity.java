/*
 * Lists the user's notifications and reloads them each time the screen resumes. onResume registers
 * as a listener, shows only the loading view, expires GetNotificationsPacket.cache and requests a
 * load. onServiceResult hands every result to $2 on the UI thread, which fills the list through
 * the adapter. onPause unregisters, and when SessionManager's loginAdShown is set it marks the
 * loaded notifications as read, both through the service and in the cache.
 */
package com.zenlero.activity.dashboard;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseListActivity;
import com.zenlero.data.gdc.MarkAsReadRequest;
import com.zenlero.data.gdc.NotificationData;
import com.zenlero.data.gdc.NotificationFields;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.NotificationDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.notification.packet.GetNotificationsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class DashBoardNotificationListActivity extends BaseListActivity implements ILptServiceListener {

	/**
	 * Shared with the adapter, $2 and $4; it is null from onResume until a result arrives.
	 */
	ArrayList<NotificationFields> notifications;
	LayoutInflater inflater;
	DashBoardNotificationListActivity$NotificationListAdapter adapter;
	/**
	 * Fixed at creation; the adapter compares timestamps against it to label entries as today.
	 */
	Calendar now = Calendar.getInstance();
	View loadingView;
	View emptyView;
	/**
	 * Scroll state saved by $3 or $4 and restored by $2 after the next load.
	 */
	Parcelable listState = null;
	ListView listView;
	private NotificationDataManager notificationManager;
	/**
	 * Created with the activity, but attached to the list only by $2 once data is shown.
	 */
	AdapterView.OnItemClickListener itemClickListener = new DashBoardNotificationListActivity$4(this);

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_dashboard_notification_list);
		inflater = LayoutInflater.from(this);
		titleBar.setTitle(StringRes.notifications, false, true);
		emptyView = findViewById(IdRes.layout_search_no_result);
		loadingView = findViewById(IdRes.layout_search_loading);
		((ImageView) findViewById(IdRes.img_empty)).setImageResource(DrawableResources.ic_empty_notifications);
		((TextView) findViewById(IdRes.txt_msg)).setText(StringRes.notification_no_result);
		listView = getListView();
		notificationManager = CoreServices.instance.notificationDataManager;
		adapter = new DashBoardNotificationListActivity$NotificationListAdapter(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		notificationManager.addListener(this);
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		notifications = null;
		GetNotificationsPacket.cache.expire();
		notificationManager.loadNotifications(this);

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryManager.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryManager.endSession(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		notificationManager.removeListener(this);
		if(SessionManager.getInstance().loginAdShown) {
			if (!LptUtil.isEmpty(notifications)) {
				// Despite its name, this list gets the id of every loaded notification, read or
				// not.
				ArrayList<String> unreadNotifications = new ArrayList<String>();
				for (NotificationFields notification : notifications) {
					unreadNotifications.add(notification.NotificationId);
				}
				MarkAsReadRequest req = new MarkAsReadRequest(unreadNotifications, true);
				notificationManager.markAsRead(req);
			}
			// The cached copy is updated as well. Every item gets IsRead set to true through $1,
			// and the data is rebuilt with first argument 0 and the same list and total. A later
			// read of the cache then sees the items as read.
			NotificationData data = GetNotificationsPacket.cache.get();
			if (data != null && !LptUtil.isEmpty(data.mNotifications)) {
				data.mNotifications.forEachItem(new DashBoardNotificationListActivity$1(this));
				NotificationData updatedData = new NotificationData(0, data.mNotifications, data.mTotalNotifications);
				GetNotificationsPacket.cache.update(updatedData);
			}
		}
	}

	@Override
	public final void onServiceResult(final int serviceId, final int serviceSubType, final Object hint) {

		// No filtering happens here; $2 checks the service id and subtype.
		runOnUiThread(new DashBoardNotificationListActivity$2(this, serviceId, serviceSubType));

	}
}
