package com.aldania.core.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.activity.dashboard.TransactionFilterActivity;
import com.aldania.core.extension.pulltorefresh.PullToRefreshListView;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void pullDownReloadsAfterAFilterIsApplied()
    {
        tapItem(openDashboard(), R.id.layout_dashboard_view_transaction);
        DashBoardTransactionListActivity list = follow(DashBoardTransactionListActivity.class);
        TransactionListFragment fragment = list.transactionListFragment;
        PullToRefreshListView pull = fragment.pullToRefreshList;
        ListView listView = pull.getRefreshableView();
        assertTrue(await(() -> fragment.rows.size() > 3 && listView.getChildCount() > 3));

        // the user's touch puts the window in touch mode: the list keeps no selected row
        list.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        // the filter screen applied as it opens, with no search text
        list.onFilter(null);
        Intent asked = awaitStarted();
        TransactionFilterActivity filter = open(asked, TransactionFilterActivity.class);
        filter.onApplyClicked(null);
        shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // the filtered rows are listed
        assertTrue(await(() -> fragment.isSearching && !fragment.loadingTransactions
                && fragment.emptyLayout.getVisibility() == View.GONE));

        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 1500);
        touch(pull, MotionEvent.ACTION_UP, 1500);
        assertTrue(pull.isRefreshing());
        assertTrue(await(() -> !pull.isRefreshing() && fragment.rows.size() > 3 && listView.getChildCount() > 3));
    }
}
