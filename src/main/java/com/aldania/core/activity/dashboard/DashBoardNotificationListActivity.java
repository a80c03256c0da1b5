/*
 * Shows the user's notifications as a list, fetching them on each resume and marking them all read
 * when the screen is left. onResume registers the activity with the notification data manager,
 * shows the loading view and requests the list through the shared GetNotificationsPacket cache.
 * onServiceEvent then copies the cached list into mNotifications, and updateListVisibility
 * switches between the empty view and the list. NotificationListAdapter draws each entry with a
 * date, title, HTML body, unread marker and an icon chosen from its numeric type id. Tapping a row
 * or its body goes through openNotificationScreen, which maps the type id to a target screen and
 * saves the scroll state for the return. onPause unregisters, sends one mark-as-read request for
 * every loaded id and flags the cached copies as read.
 */
package com.aldania.core.activity.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.activity.payment.P2PHistoryListActivity;
import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.activity.settings.SecuritySettingsActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationActivity;
import com.aldania.core.data.gdc.MarkAsReadRequest;
import com.aldania.core.data.gdc.GetNotificationsResponse;
import com.aldania.core.data.gdc.NotificationData;
import com.aldania.core.data.gdc.NotificationFields;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.notification.packet.GetNotificationsPacket;
import com.aldania.core.network.notification.packet.MarkAsReadPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class DashBoardNotificationListActivity extends BaseListActivity
{
    /**
     * Set in onCreate. onResume and onPause use it to register and unregister this activity and to
     * send the fetch and mark-as-read requests, so onCreate must run before either of them.
     */
    public NotificationDataManager m_NDM;
    /**
     * Null while a fetch is pending, because onResume clears it, and replaced by the cached list
     * on a successful result. The adapter and both click paths read this field directly.
     */
    public ArrayList<NotificationFields> mNotifications;

    public NotificationListAdapter m_Adapter;
    public ListView m_ListView;
    public LayoutInflater mInflater;
    public View mEmptyView;
    public View mLoadingView;
    /**
     * Scroll state captured just before a notification's screen is opened and reapplied by
     * updateListVisibility, so after the refetch on return the list keeps its previous position.
     */
    public Parcelable m_ListState = null;
    /**
     * Captured when the activity is constructed. getView compares each timestamp's day against it,
     * so 'Today' means the day this activity was created, not the day the row is drawn.
     */
    public final Calendar m_Calendar = Calendar.getInstance();
    /**
     * Adapter over the enclosing activity's mNotifications. It holds the activity only weakly;
     * when that reference is cleared or the list is null, it reports zero rows and null items.
     */
    public class NotificationListAdapter extends BaseAdapter
    {
        public final WeakReference<DashBoardNotificationListActivity> activityRef;

        public NotificationListAdapter(DashBoardNotificationListActivity activity)
        {
            activityRef = new WeakReference<DashBoardNotificationListActivity>(activity);
        }

        @Override
        public int getCount()
        {
            final DashBoardNotificationListActivity activity = activityRef.get();
            if (activity == null || mNotifications == null)
            {
                return 0;
            }
            return mNotifications.size();
        }

        @Override
        public Object getItem(int position)
        {
            final DashBoardNotificationListActivity activity = activityRef.get();
            if (activity == null || mNotifications == null)
            {
                return null;
            }
            return mNotifications.get(position);
        }

        /**
         * Ids are plain positions, and itemClickListener relies on this by using the id as the
         * list index.
         */
        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Keeps the row's child views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        public class ItemDetailViewHolder
        {
            public final TextView dateView;
            public final TextView titleView;
            public final TextView summaryView;
            public final View unreadView;
            public final ImageView iconView;

            public ItemDetailViewHolder(View v)
            {
                dateView = (TextView)v.findViewById(R.id.txt_notification_date);
                titleView = (TextView)v.findViewById(R.id.txt_title);
                summaryView = (TextView)v.findViewById(R.id.txt_summary);
                unreadView = v.findViewById(R.id.unread_image);
                iconView = (ImageView)v.findViewById(R.id.img_icon);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ItemDetailViewHolder holder;
            View view;

            // A new row is inflated and gets its holder stored as the tag. A recycled convertView
            // already carries the holder from its earlier inflation.
            if (convertView == null)
            {
                view = mInflater.inflate(R.layout.item_notification_detail_row, parent, false);
                holder = new ItemDetailViewHolder(view);
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (ItemDetailViewHolder)view.getTag();
            }

            DashBoardNotificationListActivity activity = activityRef.get();
            if (activity != null && !LptUtil.isEmptyList(mNotifications))
            {
                final NotificationFields data = mNotifications.get(position);
                String date;
                // A fresh Calendar per row lets isSameDay compare this timestamp with m_Calendar.
                // A same-day entry shows 'Today' plus a 12-hour time; anything else shows the full
                // weekday, month, day, year and time.
                final Calendar c = Calendar.getInstance();
                c.setTime(data.TimeStamp);
                if (LptUtil.isSameDay(c, activity.m_Calendar))
                {
                    date = "Today " + LptUtil.formatDate(data.TimeStamp, "hh:mm a");
                }
                else
                {
                    date = LptUtil.formatDate(data.TimeStamp, "EEEE MMM dd, yyyy hh:mm a");
                }
                holder.dateView.setText(date);
                // An empty title hides the title view. The view is set back to visible otherwise,
                // because a recycled row may have hidden it.
                if (LptUtil.isEmptyString(data.Title))
                {
                    holder.titleView.setVisibility(View.GONE);
                }
                else
                {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(Html.fromHtml(data.Title));
                }
                holder.summaryView.setText(Html.fromHtml(data.Body));
                // LinkMovementMethod makes links inside the HTML body tappable. A tap elsewhere on
                // the body runs the click listener below and opens the same screen as tapping the
                // row.
                holder.summaryView.setMovementMethod(LinkMovementMethod.getInstance());
                final String notificationTypeId = data.NotificationTypeId;
                holder.summaryView.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                openNotificationScreen(activity, notificationTypeId);
                            }
                        });
                if (data.IsRead)
                {
                    holder.unreadView.setVisibility(View.GONE);
                }
                else
                {
                    holder.unreadView.setVisibility(View.VISIBLE);
                }

                // Starts at the info icon, which stays when the type id is null or not an integer.
                // For example, "26" picks money_in and "4" picks the bolt, while "abc" throws
                // NumberFormatException, which is caught, so the icon stays info.
                int imageRes = R.drawable.ic_nt_info;
                final String typeId = data.NotificationTypeId;
                if (typeId != null)
                {
                    try
                    {
                        int typeInt = Integer.parseInt(typeId);
                        // Ids not listed below fall to the default case, which also picks info.
                        switch (typeInt)
                        {
                            default:
                                imageRes = R.drawable.ic_nt_info;
                                break;

                            case 2:
                            case 3:
                            case 7:
                            case 23:
                            case 24:
                            case 25:
                            case 28:
                            case 33:
                            case 35:
                            case 38:
                            case 39:
                            case 42:
                            case 46:
                            case 49:
                            case 50:
                            case 103:
                            case 104:
                            case 230:
                            case 241:
                                imageRes = R.drawable.ic_nt_dollar_sign;
                                break;

                            case 4:
                                imageRes = R.drawable.ic_nt_bolt;
                                break;

                            case 1:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 48:
                                imageRes = R.drawable.ic_nt_shield;
                                break;

                            case 43:
                                imageRes = R.drawable.ic_nt_document;
                                break;

                            case 6:
                                imageRes = R.drawable.ic_nt_cash;
                                break;

                            case 17:
                                imageRes = R.drawable.ic_nt_card;
                                break;

                            case 18:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 30:
                            case 31:
                            case 34:
                            case 36:
                            case 37:
                            case 40:
                            case 41:
                            case 44:
                            case 45:
                            case 82:
                            case 83:
                            case 87:
                            case 105:
                            case 106:
                            case 107:
                            case 124:
                            case 125:
                            case 126:
                            case 132:
                            case 133:
                            case 165:
                                imageRes = R.drawable.ic_nt_alert;
                                break;

                            case 26:
                                imageRes = R.drawable.ic_nt_money_in;
                                break;

                            case 27:
                            case 32:
                            case 29:
                                imageRes = R.drawable.ic_nt_money_out;
                                break;

                            case 16:
                                imageRes = R.drawable.ic_nt_happy_face;
                                break;
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                    }
                }
                holder.iconView.setImageResource(imageRes);
            }
            else
            {
                view.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Maps a notification type id to a screen and starts it. Unlisted ids and ids that fail to
     * parse keep the dashboard as the target, while a null id opens the transaction list. Ids 1,
     * 10, 23 and 24 yield null, so nothing starts and only a log line is written.
     */
    public static void openNotificationScreen(final DashBoardNotificationListActivity activity, String notificationTypeId)
    {
        Class<? extends Activity> targetActivityClass = DashboardActivity.class;
        if (notificationTypeId != null)
        {
            try
            {
                int typeInt = Integer.parseInt(notificationTypeId);
                switch (typeInt)
                {
                    default:
                        break;

                    case 1:
                    case 10:
                    case 23:
                    case 24:
                        targetActivityClass = null;
                        break;

                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 25:
                    case 85:
                    case 86:
                    case 88:
                        targetActivityClass = DashBoardTransactionListActivity.class;
                        break;

                    case 27:
                    case 32:
                    case 29:
                    case 30:
                    case 41:
                    case 34:
                        targetActivityClass = P2PHistoryListActivity.class;
                        break;

                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 42:
                    case 45:
                    case 46:
                        targetActivityClass = DashBoardTransactionListActivity.class;
                        break;

                    case 91:
                    case 11:
                    case 13:
                    case 14:
                    case 9:
                        targetActivityClass = SettingsPersonalInformationActivity.class;
                        break;

                    case 43:
                        targetActivityClass = DashboardStatementHistoryActivity.class;
                        break;

                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 44:
                    case 50:
                    case 82:
                    case 83:
                    case 89:
                        targetActivityClass = SettingsHomeActivity.class;
                        break;
                    // Id 12 opens card management only when the user data manager reports the
                    // manage-card option as visible. Otherwise it takes the no-screen path.
                    case 12:
                        if(CoreServices.getUserDataManager().isManageCardOptionVisible())
                            targetActivityClass = CardManageActivity.class;
                        else
                            targetActivityClass = null;
                        break;
                    case 15:
                        targetActivityClass = SecuritySettingsActivity.class;
                        break;
                }
            }
            catch (NumberFormatException nfe)
            {
            }
        }
        else
        {
            // notifications without a type open the transaction list
            targetActivityClass = DashBoardTransactionListActivity.class;
        }
        if (targetActivityClass != null)
        {
            // Saving the scroll position here lets updateListVisibility restore it when the list
            // is reloaded after the user comes back.
            activity.m_ListState = activity.m_ListView.onSaveInstanceState();

            // log analytics
            ei.H("notification.action.itemClicked", null);
            Intent intent = new Intent(activity, targetActivityClass);
            // CLEAR_TOP reuses an instance of the target already in this task and closes the
            // activities above it, instead of stacking a duplicate.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        else
        {
            Logging.log("No screen to start for the notification");
        }
    }

    /**
     * All view work is posted through runOnUiThread, so it runs on the UI thread whatever thread
     * delivers the event. The loading view is hidden for every event, but only service 13 is
     * handled. Result 1 takes the list from GetNotificationsPacket's cache; result 2 leaves
     * mNotifications as it is (null after onResume), so the empty view shows.
     */
    @Override
    public void onServiceEvent(final int serviceId, final int resultCode, Object resultObject)
    {
        runOnUiThread(
            new Runnable()
            {
                @Override
                public void run()
                {
                    mLoadingView.setVisibility(View.GONE);
                    if (serviceId == 13 && resultCode == 1)
                    {
                        mNotifications = GetNotificationsPacket.cache.get().mNotifications;
                        updateListVisibility(DashBoardNotificationListActivity.this);
                    }
                    else if (serviceId == 13 && resultCode == 2)
                    {
                        updateListVisibility(DashBoardNotificationListActivity.this);
                    }
                }
            });
    }

    /**
     * The shared empty view is given the notifications icon and message. m_ListView is read from
     * the base class's listView only after initListView has run. The adapter is created here but
     * attached only by updateListVisibility, once there are rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashboard_notification_list);
        mInflater = LayoutInflater.from(this);

        titleBar.setTitle(R.string.notifications);

        mEmptyView = findViewById(R.id.layout_search_no_result);
        ((ImageView)mEmptyView.findViewById(R.id.img_empty)).setImageResource(R.drawable.ic_empty_notifications);
        ((TextView)mEmptyView.findViewById(R.id.txt_msg)).setText(R.string.no_notification_results);
        mLoadingView = findViewById(R.id.layout_search_loading);

        initListView();

        m_ListView = listView;
        m_NDM = CoreServices.instance.notificationDataManager;
        m_Adapter = new NotificationListAdapter(this);
    }

    /**
     * Static helper run after each fetch result. A null or empty list hides the list and shows the
     * empty view. Otherwise it applies the adapter, the item click listener and a null divider,
     * then restores any saved scroll state.
     */
    public static void updateListVisibility(DashBoardNotificationListActivity activity)
    {
        if (LptUtil.isEmptyList(activity.mNotifications))
        {
            activity.m_ListView.setVisibility(View.GONE);
            activity.mEmptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.mEmptyView.setVisibility(View.GONE);
            activity.m_ListView.setVisibility(View.VISIBLE);
            activity.setListAdapter(activity.m_Adapter);
            activity.m_ListView.setOnItemClickListener(activity.itemClickListener);
            activity.m_ListView.setDivider(null);
            if (activity.m_ListState != null)
            {
                activity.m_ListView.onRestoreInstanceState(activity.m_ListState);
            }
        }
    }

    /**
     * Unregisters first, so no fetch result updates this list while it is paused. When logged in,
     * one mark-as-read request carries every loaded NotificationId and is sent with a null
     * listener, so no reply comes back here. The cached entries are then flagged read locally.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        m_NDM.listeners.remove(this);

        if (SessionManager.instance.loggedIn)
        {
            if (!LptUtil.isEmptyList(mNotifications))
            {
                final ArrayList<String> list = new ArrayList<String>();
                for (NotificationFields notification : mNotifications)
                {
                    list.add(notification.NotificationId);
                }
                final MarkAsReadRequest markAsReadRequest = new MarkAsReadRequest(list, true);
                final MarkAsReadPacket packet = new MarkAsReadPacket(m_NDM.session, markAsReadRequest);
                m_NDM.request(null, packet, 3, 4);
            }

            final NotificationData cacheNot = GetNotificationsPacket.cache.get();
            if (cacheNot != null && !LptUtil.isEmptyList(cacheNot.mNotifications))
            {
                for (NotificationFields notification : cacheNot.mNotifications)
                {
                    if (notification != null)
                    {
                        notification.IsRead = true;
                    }
                }
                // The cache is updated with a new NotificationData that wraps the same list and
                // total, now all marked read.
                final NotificationData notData = new NotificationData(0, cacheNot.mNotifications, cacheNot.mTotalNotifications);
                GetNotificationsPacket.cache.update(notData);
            }
        }
    }

    /**
     * Registers for results, shows only the loading view and clears mNotifications, so the adapter
     * reports no rows until the new result arrives. The shared cache is expired before it is
     * passed to requestCached, and the outcome reaches onServiceEvent through the listener
     * registered above.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        m_NDM.addListener(this);
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        m_ListView.setVisibility(View.GONE);
        mNotifications = null;
        GdcCache<NotificationData, GetNotificationsResponse> cache = GetNotificationsPacket.cache;
        cache.expire();
        m_NDM.requestCached(this, new GetNotificationsPacket(m_NDM.session),
                            1, 2, cache);
    }

    /**
     * Row clicks use the id as an index, since getItemId makes it equal to the position. The size
     * check skips ids past the end of the list, and null entries are ignored.
     */
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (mNotifications.size() > id)
            {
                NotificationFields notification = mNotifications.get((int)id);
                if (notification != null)
                {
                    openNotificationScreen(DashBoardNotificationListActivity.this, notification.NotificationTypeId);
                }
            }
        }
    };
}
