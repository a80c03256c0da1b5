package com.aldania.core.activity.dashboard;

import android.view.View;
import android.widget.ListView;

import com.aldania.core.AppStart;
import com.aldania.core.fragment.TransactionListFragment;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;

/** The dashboard after sign-in: the balance the server holds, the transactions and their details. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
    @Test
    public void showsBalanceAfterSignIn()
    {
        DashboardActivity dashboard = openDashboard();
        assertEquals("1,250.00", dashboard.accountBalanceText.getText().toString());
        assertTrue(dashboard.cardLastFourText.getText().toString().contains("4821"));
    }

    @Test
    public void transactionsListAndDetails()
    {
        tapItem(openDashboard(), R.id.layout_dashboard_view_transaction);
        DashBoardTransactionListActivity list = follow(DashBoardTransactionListActivity.class);
        TransactionListFragment fragment = list.transactionListFragment;
        ListView listView = fragment.pullToRefreshList.getRefreshableView();
        assertTrue(await(() -> fragment.rows.size() > 3 && listView.getChildCount() > 3));
        assertTrue(AppStart.texts(listView).containsAll(java.util.Arrays.asList("Grocery Mart", "-54.17", "Acme Corp", "+1,100.00")));
        // tapping a transaction opens its details in place
        int row = 0;
        while (!(fragment.rows.get(row) instanceof TransactionListFragment.RowDetail)) row++;
        final int position = row + listView.getHeaderViewsCount();
        listView.performItemClick(listView.getChildAt(position), position, row);
        // the list may scroll past its refresh header row once the row grows
        assertTrue(await(() -> listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(R.id.transaction_details_layout).isShown()));
        assertTrue(AppStart.texts(listView.getChildAt(position - listView.getFirstVisiblePosition())).contains("Austin, TX"));
    }

    @Test
    public void notificationsFromTheTitleBar()
    {
        DashboardActivity dashboard = openDashboard();
        dashboard.titleBar.findViewById(R.id.layout_header_notification_btn).performClick();
        DashBoardNotificationListActivity notifications = follow(DashBoardNotificationListActivity.class);
        assertTrue(await(() -> notifications.m_ListView.getChildCount() >= 2));
        assertTrue(AppStart.texts(notifications.m_ListView).containsAll(java.util.Arrays.asList("Deposit received", "Statement ready")));
    }

    @Test
    public void statementsHistoryFromItsNotification()
    {
        DashboardActivity dashboard = openDashboard();
        dashboard.titleBar.findViewById(R.id.layout_header_notification_btn).performClick();
        DashBoardNotificationListActivity notifications = follow(DashBoardNotificationListActivity.class);
        assertTrue(await(() -> notifications.m_ListView.getChildCount() >= 2));
        notifications.m_ListView.performItemClick(notifications.m_ListView.getChildAt(1), 1, 1);
        DashboardStatementHistoryActivity statements = follow(DashboardStatementHistoryActivity.class);
        assertTrue(await(() -> statements.statementList.getChildCount() == 3));
        assertTrue(AppStart.texts(statements.statementList).get(0).startsWith("E statement start ending"));
    }
}
