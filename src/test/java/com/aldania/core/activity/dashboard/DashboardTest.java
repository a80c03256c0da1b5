/*
 * Drives the dashboard and the screens it leads to under Robolectric, against the bank server's
 * seeded accounts. Helpers sign a user in from a fresh start and open the transaction list, and
 * tests find rows by their row type in the fragment's rows. Most steps wait with await until an
 * asynchronous load has filled a list or closed a dialog, and screens a click starts are picked up
 * with follow. A row's view is reached by adding the list's header count to its row index and
 * subtracting the first visible position. Granting the notification permission before sign-in, or
 * answering the request by hand, decides which prompt comes next.
 */
package com.aldania.core.activity.dashboard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldania.core.AppStart;
import com.aldania.core.activity.advertisement.LoginAdvertisementActivity;
import com.aldania.core.activity.login.LoginSecurityQuestionActivity;
import com.aldania.core.activity.uberloyalty.InterstitialBackupBalanceActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.ZenleRoTransactionField;
import com.aldania.core.fragment.TransactionListFragment;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.service.CoreServices;
import com.greendot.walmart.prepaid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard after sign-in: the balance the server holds, the transactions and their details. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
    /** The packets' list caches are static: one test's user must not see the last one's lists. */
    @After
    public void expireListCaches()
    {
        PendingTransactionsPacket.cache.expire();
        PaperChecksListPacket.cache.expire();
    }

    @Test
    public void showsBalanceAfterSignIn()
    {
        DashboardActivity dashboard = openDashboard();
        // The balance is the seeded account's, formatted with a thousands separator and two
        // decimals.
        assertEquals("1,250.00", dashboard.accountBalanceText.getText().toString());
        // The card's last four digits need only appear somewhere in the label's text.
        assertTrue(dashboard.cardLastFourText.getText().toString().contains("4821"));
    }

    @Test
    @Config(qualifiers = "h2400dp") // every row on the screen
    public void transactionsListAndDetails()
    {
        tapItem(openDashboard(), R.id.layout_dashboard_view_transaction);
        DashBoardTransactionListActivity list = follow(DashBoardTransactionListActivity.class);
        TransactionListFragment fragment = list.transactionListFragment;
        ListView listView = fragment.pullToRefreshList.getRefreshableView();
        // Both the data rows and the laid-out child views must exceed three, since the assertions
        // read text from the views.
        assertTrue(await(() -> fragment.rows.size() > 3 && listView.getChildCount() > 3));
        assertTrue(AppStart.texts(listView).containsAll(java.util.Arrays.asList("Grocery Mart", "-54.17", "Acme Corp", "+1,100.00")));
        // tapping a transaction opens its details in place
        int row = 0;
        while (fragment.rows.get(row).getClass() != TransactionListFragment.RowDetail.class) row++;
        // ListView positions include header views, so the index into rows is shifted by the header
        // count; the row index is passed as the item id.
        final int position = row + listView.getHeaderViewsCount();
        listView.performItemClick(listView.getChildAt(position), position, row);
        // the list may scroll past its refresh header row once the row grows
        assertTrue(await(() -> listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(R.id.transaction_details_layout).isShown()));
        // The expanded row must show the transaction's place among its texts.
        assertTrue(AppStart.texts(listView.getChildAt(position - listView.getFirstVisiblePosition())).contains("Austin, TX"));
        // each row's status follows the posting state the server gives: the salary is posted
        boolean seen = false;
        // Every laid-out child carrying the salary's payer name is checked, not just the first
        // one.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (!AppStart.texts(child).contains("Acme Corp")) continue;
            assertEquals("Posted", ((ZenleRoTransactionField) child.findViewById(R.id.transaction_status_field)).textView.getText().toString());
            seen = true;
        }
        // Fails when no child matched, so the status check above cannot pass with no rows
        // inspected.
        assertTrue(seen);
    }

    @Test
    public void backupBalanceNoticeAfterSignIn()
    {
        // sam.lee's account has a notice waiting: enrollment in the backup balance
        DashboardActivity dashboard = signInSamLee().get();
        // once its loads are in, the dashboard asks for notifications and the user allows them
        assertTrue(await(() -> shadowOf(dashboard).getLastRequestedPermission() != null));
        // Robolectric records the request but answers nothing: the test grants the permission on
        // the shadow application and then hands the result to the dashboard itself.
        ShadowActivity.PermissionsRequest ask = shadowOf(dashboard).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        dashboard.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once granted, the dashboard goes on to the notice waiting for this account.
        InterstitialBackupBalanceActivity notice = follow(InterstitialBackupBalanceActivity.class);
        assertEquals(notice.getString(R.string.uber_enroll_back_up_title), ((TextView) notice.findViewById(R.id.enroll_detail)).getText().toString());
        // leaving it acknowledges the notice
        notice.onBackPressed();
        // The back press may finish the notice only after an asynchronous step, hence the wait.
        assertTrue(await(notice::isFinishing));
    }

    @Test
    public void promptsGoOnWithNotificationsAlreadyAllowed()
    {
        // another user allowed notifications on this device: nothing is asked, the notice opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission already granted no request is made, and the notice is the next
        // screen started.
        ActivityController<DashboardActivity> dashboard = signInSamLee();
        InterstitialBackupBalanceActivity notice = follow(InterstitialBackupBalanceActivity.class);
        notice.onBackPressed();
        assertTrue(await(notice::isFinishing));
        // back on the dashboard the login ad follows, once a sign-in
        LoginAdvertisementActivity ad = open(returnTo(dashboard), LoginAdvertisementActivity.class);
        ad.findViewById(R.id.btn_close).performClick();
        // A second return must start nothing: the advertisement is shown once per sign-in.
        assertNull(returnTo(dashboard));
    }

    @Test
    public void backupBalanceNoticeHasNoNoThanks()
    {
        // Granted ahead, so no permission request stands between sign-in and the notice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        signInSamLee();
        InterstitialBackupBalanceActivity notice = follow(InterstitialBackupBalanceActivity.class);
        // the no-thanks area is the enrollment prompt's: the notice offers its cancel only
        assertFalse(notice.findViewById(R.id.iv_no_thanks).isShown());
        assertTrue(notice.findViewById(R.id.iv_cancle_once).isShown());
    }

    @Test
    public void notificationsFromTheTitleBar()
    {
        DashboardActivity dashboard = openDashboard();
        // The notification button sits in the title bar, not among the dashboard's items.
        dashboard.titleBar.findViewById(R.id.layout_header_notification_btn).performClick();
        DashBoardNotificationListActivity notifications = follow(DashBoardNotificationListActivity.class);
        // At least two notifications must be laid out before their texts are read.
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
        // The second row is the one expected to lead to the statement history; its index serves as
        // both position and id.
        notifications.m_ListView.performItemClick(notifications.m_ListView.getChildAt(1), 1, 1);
        DashboardStatementHistoryActivity statements = follow(DashboardStatementHistoryActivity.class);
        // The seeded account has three statements; the wait ends only once exactly three rows are
        // laid out.
        assertTrue(await(() -> statements.statementList.getChildCount() == 3));
        assertTrue(AppStart.texts(statements.statementList).get(0).startsWith("E statement start ending"));
    }

    @Test
    public void feesPaidFromTheTransactionsMoreMenu()
    {
        // dana.cole paid a $5.94 monthly fee 20 days ago
        tapItem(openDashboard("dana.cole", "Pull#55"), R.id.layout_dashboard_view_transaction);
        DashBoardTransactionListActivity list = follow(DashBoardTransactionListActivity.class);
        // The title bar's right button opens the fragment's popup menu, which holds the fees and
        // statement entries.
        list.titleBar.rightButtonLayout.performClick();
        assertTrue(list.transactionListFragment.popupWindow.isShowing());
        list.transactionListFragment.popupWindow.getContentView().findViewById(R.id.linear_transactions_more_fees).performClick();
        FeeFormsActivity fees = follow(FeeFormsActivity.class);
        // Both dates start from now: the fee lies 20 days back, the prior month one calendar month
        // back.
        Calendar paid = Calendar.getInstance(), prior = Calendar.getInstance();
        paid.add(Calendar.DATE, -20);
        prior.add(Calendar.MONTH, -1);
        // The label is the prior month's full name and year in US capitals, such as FEBRUARY
        // followed by its year.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(prior.getTime()).toUpperCase(Locale.US), fees.priorMonthLabel.getText().toString());
        // Example: on the 10th of a March the fee fell in February, the prior month, so "5.94" is
        // expected; on the 25th it fell in March and the prior month shows "0.00".
        assertEquals(paid.get(Calendar.MONTH) == prior.get(Calendar.MONTH) ? "5.94" : "0.00", fees.priorMonthFeeView.getText().toString());
        // Year to date counts the fee only when it fell in this calendar year: on the 10th of
        // January it fell in December, so "0.00".
        assertEquals(paid.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "5.94" : "0.00", fees.yearToDateFeeView.getText().toString());
    }

    @Test
    public void statementOpensOnItsFile() throws java.io.IOException
    {
        // dana.cole holds a deposit account with the statement history
        tapItem(openDashboard("dana.cole", "Pull#55"), R.id.layout_dashboard_view_transaction);
        DashBoardTransactionListActivity list = follow(DashBoardTransactionListActivity.class);
        list.titleBar.rightButtonLayout.performClick();
        list.transactionListFragment.popupWindow.getContentView().findViewById(R.id.linear_transactions_more_statement).performClick();
        StatementsHistoryActivity statements = follow(StatementsHistoryActivity.class);
        assertTrue(await(() -> statements.statementList.getChildCount() == 3));
        statements.statementList.getChildAt(0).performClick();
        com.aldania.core.activity.settings.SettingsFormDetailActivity statement = follow(com.aldania.core.activity.settings.SettingsFormDetailActivity.class);
        // The detail screen is expected to have written the statement to a local file whose path
        // it holds.
        java.io.File file = new java.io.File(statement.documentPath);
        assertTrue(file.isFile());
        // Read as ASCII so the header and any plain text in the bytes can be matched as strings.
        String pdf = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.US_ASCII);
        // "%PDF-" is the fixed opening of a PDF file.
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("Closing balance"));
    }

    /** The transaction list's row of the first check deposit, the one on hold. */
    static View checkRow()
    {
        // Starts from a fresh sign-in; the loop below walks the rows up to the first check
        // deposit.
        TransactionListFragment fragment = openTransactions();
        int row = 0;
        while (!(fragment.rows.get(row) instanceof TransactionListFragment.CheckDetail)) row++;
        ListView listView = fragment.pullToRefreshList.getRefreshableView();
        // getChildAt counts from the first visible row, so the adapter position, row plus headers,
        // is reduced by the first visible position.
        return listView.getChildAt(row + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
    }

    @Test
    public void checkDepositOnHoldIsContinued()
    {
        View item = checkRow();
        assertTrue(AppStart.texts(item).contains(item.getContext().getString(R.string.dashboard_transaction_status_hold)));
        // The row's details link, not an item click, opens the hold screen.
        item.findViewById(R.id.tap_for_details_txt).performClick();
        TransactionCheckHoldActivity hold = follow(TransactionCheckHoldActivity.class);
        assertTrue(hold.explainText.getText().length() > 0);
        // Continuing submits the hold; the success dialog appears only once the server has
        // answered, hence the wait.
        hold.onContinueClick(null);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(hold.getString(R.string.check_submit_hold_success)));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Confirming the dialog must leave a result carrying check_hold_processed set to true.
        assertTrue(shadowOf(hold).getResultIntent().getBooleanExtra("check_hold_processed", false));
    }

    @Test
    public void checkHoldScreenClosedLeavesTheAccountListeners()
    {
        checkRow().findViewById(R.id.tap_for_details_txt).performClick();
        // The started intent is built into a controller by hand rather than followed, so the test
        // can drive the screen through pause, stop and destroy.
        ActivityController<TransactionCheckHoldActivity> hold = Robolectric.buildActivity(TransactionCheckHoldActivity.class, awaitStarted()).setup();
        hold.get().onCloseClick(null);
        hold.pause().stop().destroy();
        // After destroy the screen must be gone from the account data manager's listener list.
        assertFalse(hold.get().accountDataManager.listeners.contains(hold.get()));
    }

    @Test
    @Config(qualifiers = "h2400dp") // every row on the screen
    public void writtenCheckImageOpensFullScreen()
    {
        TransactionListFragment fragment = openTransactions();
        ListView listView = fragment.pullToRefreshList.getRefreshableView();
        int row = 0;
        while (!(fragment.rows.get(row) instanceof TransactionListFragment.PaperCheckDetail)) row++;
        final int position = row + listView.getHeaderViewsCount();
        // An item click on the written check's row expands it in place.
        listView.performItemClick(listView.getChildAt(position - listView.getFirstVisiblePosition()), position, row);
        // the front and back come from the bank; the row shows them once both are stored
        assertTrue(await(() -> listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(R.id.check_front).isShown()));
        listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(R.id.check_front).performClick();
        DashBoardPaperCheckImageActivity image = follow(DashBoardPaperCheckImageActivity.class);
        // The image screen must receive the reference id of the seeded check.
        assertEquals("10043", image.imageReferenceId);
        // A drawable shows the image was set on the view, not only requested.
        assertNotNull(image.checkImageView.getDrawable());
    }

    /** From a fresh start: sam.lee signs in, answers the security question and gets the dashboard. */
    private static ActivityController<DashboardActivity> signInSamLee()
    {
        // Resets the server's data and clears any earlier session, so sign-in starts from seeded
        // state; the session is cleared only when the services exist.
        BankServer.reset();
        if (CoreServices.instance != null) CoreServices.clearSession();
        // For this account correct credentials lead to the security question, not straight to the
        // dashboard.
        LoginSecurityQuestionActivity question = open(signIn(openSignIn(), "sam.lee", "Secret#22"), LoginSecurityQuestionActivity.class);
        question.answerEditText.setText("blue");
        question.submitClickListener.onClick(null);
        // The intent started after the answer must target the dashboard, and the dashboard is
        // built from that intent so its extras reach the screen.
        Intent next = awaitStarted();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DashboardActivity.class, next).setup();
    }

    /** The user comes back to the dashboard: once its loads are in, the screen its prompts open, or null. */
    private static Intent returnTo(ActivityController<DashboardActivity> dashboard)
    {
        // Pausing and resuming imitates leaving the dashboard and coming back, which runs its
        // resume work again.
        dashboard.pause().resume();
        // The prompts open only after the loads, so the wait is on the progress dialog closing.
        assertTrue(await(() -> !dashboard.get().progressDialog.isShowing()));
        // Reads from the application's shadow, so a screen started by any activity is seen; null
        // means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** From a fresh start: alex.morgan's transactions, once listed. */
    private static TransactionListFragment openTransactions()
    {
        tapItem(openDashboard(), R.id.layout_dashboard_view_transaction);
        TransactionListFragment fragment = follow(DashBoardTransactionListActivity.class).transactionListFragment;
        ListView listView = fragment.pullToRefreshList.getRefreshableView();
        // More than three rows, both in the data and on screen, before the fragment is handed
        // back.
        assertTrue(await(() -> fragment.rows.size() > 3 && listView.getChildCount() > 3));
        return fragment;
    }
}
