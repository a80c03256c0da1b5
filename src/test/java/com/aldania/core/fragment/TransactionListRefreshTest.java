package com.aldania.core.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.extension.pulltorefresh.PullToRefreshListView;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;

/** The dashboard's transaction list: a pull down from its top reloads the transactions. */
@RunWith(RobolectricTestRunner.class)
public class TransactionListRefreshTest
{
    static void touch(PullToRefreshListView view, int action, float y)
    {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullDownReloadsTheTransactions()
    {
        tapItem(openDashboard(), R.id.layout_dashboard_view_transaction);
        TransactionListFragment fragment = follow(DashBoardTransactionListActivity.class).transactionListFragment;
        PullToRefreshListView pull = fragment.pullToRefreshList;
        ListView listView = pull.getRefreshableView();
        assertTrue(await(() -> fragment.rows.size() > 3 && listView.getChildCount() > 3));
        // the refresh header row stands before the first transaction
        assertEquals(1, listView.getHeaderViewsCount());

        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 1500);
        touch(pull, MotionEvent.ACTION_UP, 1500);
        assertEquals(2, fragment.requestType);
        assertTrue(pull.isRefreshing());
        // the transactions come back from the server and the pull ends
        assertTrue(await(() -> !pull.isRefreshing() && fragment.rows.size() > 3 && listView.getChildCount() > 3));
    }
}
