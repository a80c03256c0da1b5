/*
 * Runs the app's screen flow to sign in, open the dashboard's transaction list and wait until rows
 * are drawn, then drives the pull-to-refresh list with raw touch events. The helpers are shared:
 * openTheList comes first, and pullDown needs the list laid out because touch places events by the
 * view's width. The second test first applies the filter screen through the activity-result path,
 * then checks that a pull still reloads.
 */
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
        // Down time and event time are the same moment; x is the middle of the view so the touch
        // lands inside it.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        // The event came from the MotionEvent pool via obtain, so it is recycled once dispatched.
        event.recycle();
    }

    /** Signs in and opens the transaction list once its first rows are shown. */
    static DashBoardTransactionListActivity openTheList()
    {
        // openDashboard, tapItem and follow come from the statically imported ScreenFlow helpers;
        // follow yields the list activity the tap opened.
        tapItem(openDashboard(), R.id.layout_dashboard_view_transaction);
        DashBoardTransactionListActivity list = follow(DashBoardTransactionListActivity.class);
        TransactionListFragment fragment = list.transactionListFragment;
        ListView listView = fragment.pullToRefreshList.getRefreshableView();
        // await reports whether the condition came true; both the fragment's rows and the list's
        // child views must exceed three, so the rows are loaded and also drawn.
        assertTrue(await(() -> fragment.rows.size() > 3 && listView.getChildCount() > 3));
        return list;
    }

    /** A finger pulls the list down from its top and lifts. */
    static void pullDown(PullToRefreshListView pull)
    {
        // Starts near the top, drags far down in two moves and lifts at the far point; the release
        // is what starts the refresh the test then checks.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 1500);
        touch(pull, MotionEvent.ACTION_UP, 1500);
    }

    @Test
    public void pullDownReloadsTheTransactions()
    {
        TransactionListFragment fragment = openTheList().transactionListFragment;
        PullToRefreshListView pull = fragment.pullToRefreshList;
        ListView listView = pull.getRefreshableView();
        // the refresh header row stands before the first transaction
        assertEquals(1, listView.getHeaderViewsCount());

        pullDown(pull);
        // The fragment records the pull as request type 2 while the reload is still running.
        assertEquals(2, fragment.requestType);
        assertTrue(pull.isRefreshing());
        // the transactions come back from the server and the pull ends
        assertTrue(await(() -> !pull.isRefreshing() && fragment.rows.size() > 3 && listView.getChildCount() > 3));
    }

    @Test
    public void pullDownReloadsAfterAFilterIsApplied()
    {
        DashBoardTransactionListActivity list = openTheList();
        TransactionListFragment fragment = list.transactionListFragment;
        PullToRefreshListView pull = fragment.pullToRefreshList;
        ListView listView = pull.getRefreshableView();

        // the user's touch puts the window in touch mode: the list keeps no selected row
        list.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        // the filter screen applied as it opens, with no search text
        list.onFilter(null);
        // onFilter started the filter activity; awaitStarted hands back its intent so the test can
        // open it and return its result by hand.
        Intent asked = awaitStarted();
        TransactionFilterActivity filter = open(asked, TransactionFilterActivity.class);
        filter.onApplyClicked(null);
        // Feeds the filter screen's result code and intent back to the list activity, as happens
        // when that screen closes.
        shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // the filtered rows are listed
        assertTrue(await(() -> fragment.isSearching && !fragment.loadingTransactions
                && fragment.emptyLayout.getVisibility() == View.GONE));

        // The same pull must still reload while the fragment is in search mode.
        pullDown(pull);
        assertTrue(pull.isRefreshing());
        // Same end condition as the plain reload: refreshing stopped and rows drawn again.
        assertTrue(await(() -> !pull.isRefreshing() && fragment.rows.size() > 3 && listView.getChildCount() > 3));
    }
}
