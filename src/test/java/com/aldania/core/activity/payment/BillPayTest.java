/*
 * Drives the bill pay screens under Robolectric from sign-in onward, with every network call
 * answered by BankServer, whose seeded data the seededBank rule restores after each test. The
 * static helpers build on each other: openPayees walks the agreement screens, openFirstPayee waits
 * for the payee list and opens a payee, makePayment fills in amount and send date, and listedAgain
 * builds the payee's details anew from their intent so the scheduled payments are fetched again.
 * Each screen is taken with follow right after the tap that opens it, so the steps must run in the
 * order the app launches its screens. Server answers arrive asynchronously and are awaited with
 * until, which idles the main looper while polling.
 */
package com.aldania.core.activity.payment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.aldania.core.AppStart;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.utils.SelectionDialogActivity;
import com.aldania.core.data.gdc.enums.PaymentFrequency;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bill pay from the app's start against the bank server stand-in: the pay drawer item, the
 * agreements, a payee found by search and added with its account number, then a payment to it;
 * a monthly payment chosen in the Repeats chooser; a payment scheduled, then stopped; a payment
 * every two weeks listed as repeating, then edited through its recurring model.
 */
@RunWith(RobolectricTestRunner.class)
public class BillPayTest
{
    /**
     * Restores the seeded bank and expires the static packet caches after each test, so a payee or
     * payment made here does not show up in a later test of the same run.
     */
    @Rule
    public final TestRule seeded = seededBank();

    /** From the pay screen through the eSign and bill pay agreements to the payee list. */
    static BillPayPayeeListActivity openPayees()
    {
        tap(openPay(), R.id.pay_business_layout);
        // The eSign info screen is moved on by calling its handler directly with a null view, as
        // no button is tapped.
        follow(ECAVerifyInfoActivity.class).onReviewECA(null);
        // Both agreements are accepted with the header's right button, eSign first and bill pay
        // second, the order in which the app opens them.
        tap(follow(ECAAgreementActivity.class), R.id.layout_header_right_btn);
        tap(follow(BillPayAgreementActivity.class), R.id.layout_header_right_btn);
        return follow(BillPayPayeeListActivity.class);
    }

    @Test
    public void addPayeeThenMakePayment()
    {
        // The seeded payees list is not awaited here, as this test goes straight to payee search.
        BillPayPayeeListActivity payees = openPayees();
        tap(payees, R.id.find_payee_help_tip_layout);
        BillPayPayeeAddActivity add = follow(BillPayPayeeAddActivity.class);
        // Typing starts a server search whose results fill add.payees later, hence the wait that
        // follows.
        type(add, R.id.txt_search, "Skyline");
        assertTrue(until(() -> !add.payees.isEmpty()));
        assertEquals("Skyline Mobile", add.payees.get(0).Name);
        // Position 1 is clicked, not 0, yet the payment screen below gets the first search result,
        // so the result list has one row ahead of the payees found.
        add.resultList.performItemClick(null, 1, 1);

        BillPayNewPayeeAccountActivity account = follow(BillPayNewPayeeAccountActivity.class);
        // The new payee needs an account number; the header button saves it and moves on to the
        // payment screen.
        account.accountNumberInput.setText("7788990011");
        tap(account, R.id.layout_header_right_btn);

        BillPayMakePaymentActivity payment = follow(BillPayMakePaymentActivity.class);
        assertEquals("Skyline Mobile", payment.payee.Name);
        // Amounts go in as cents: 4250 is $42.50.
        payment.amountField.setPennies(4250);
        Calendar send = Calendar.getInstance();
        send.add(Calendar.DATE, 3);
        // The send date, three days on, is passed for both date arguments straight to the
        // listener, so no picker dialog opens.
        payment.dateSetListener.onDateSet(null, send, send);
        // Index 0 is the one-time option; it is set as the field's text without opening the
        // chooser.
        payment.repeatsField.setText(payment.frequencyNames[0]);
        tap(payment, R.id.layout_header_right_btn);
        // scheduledResponse stays null until the server answers the schedule request; the dialog
        // checked next reports it.
        assertTrue(until(() -> payment.scheduledResponse != null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The first payee's details, from the payee list. */
    static BillPayPayeeDetailsActivity openFirstPayee()
    {
        BillPayPayeeListActivity payees = openPayees();
        // The seeded bank has two payees, so two rows mean the list has loaded.
        assertTrue(until(() -> payees.rows != null && payees.rows.size() == 2));
        // Unlike the search results, this list has no leading row: position 0 is the first payee.
        payees.payeeList.performItemClick(null, 0, 0);
        return follow(BillPayPayeeDetailsActivity.class);
    }

    /** Make payment from the payee's details, with the amount and a send date five days on. */
    static BillPayMakePaymentActivity makePayment(BillPayPayeeDetailsActivity details, long pennies)
    {
        tap(details, R.id.btn_make_payment);
        BillPayMakePaymentActivity payment = follow(BillPayMakePaymentActivity.class);
        // Amount in cents, so the caller's 6400 shows as 64.00.
        payment.amountField.setPennies(pennies);
        Calendar send = Calendar.getInstance();
        send.add(Calendar.DATE, 5);
        // The same Calendar is passed for both date arguments, so the picker dialog never opens.
        payment.dateSetListener.onDateSet(null, send, send);
        return payment;
    }

    @Test
    public void monthlyPaymentChosenInRepeats()
    {
        // 2500 cents, which the finish message below must show as 25.00.
        BillPayMakePaymentActivity payment = makePayment(openFirstPayee(), 2500);
        // Clicking the field's inner edit text starts the Repeats chooser as its own activity.
        payment.repeatsField.getEditText().performClick();
        // The intent started is kept: the chooser is opened from it, and its result must be
        // returned against it.
        Intent chooser = awaitStarted();
        SelectionDialogActivity repeats = open(chooser, SelectionDialogActivity.class);
        // The title shows that the chooser opened is the Repeats one and not another selection
        // dialog.
        assertEquals(repeats.getString(R.string.dialog_repeat_option_title), ((TextView) repeats.findViewById(R.id.selection_title)).getText().toString());
        ListView list = repeats.getListView();
        // the rows: once, weekly, every two weeks, monthly
        list.getAdapter().getView(3, null, list).performClick();
        // Robolectric does not pass results between activities, so the chooser's result code and
        // data are handed back to the payment screen with the same intent.
        shadowOf(payment).receiveResult(chooser, shadowOf(repeats).getResultCode(), shadowOf(repeats).getResultIntent());
        // The field shows the chosen name before anything is sent.
        assertEquals("Monthly", payment.repeatsField.getText().toString());
        tap(payment, R.id.layout_header_right_btn);
        assertTrue(until(() -> payment.scheduledResponse != null));
        // The frequency the screen kept, read after the server answers, is Monthly.
        assertEquals(PaymentFrequency.Monthly, payment.frequency);
        // the message tells how often, how much and to whom
        String shown = AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        // Each part is checked on its own, so the wording around them may change.
        assertTrue(shown.contains("repeat monthly") && shown.contains("25.00") && shown.contains(payment.payee.Name));
    }

    @Test
    public void scheduleAPaymentThenStopIt()
    {
        BillPayPayeeDetailsActivity details = openFirstPayee();
        // 6400 cents, or $64.00; the one-time option is chosen next so the payment does not
        // repeat.
        BillPayMakePaymentActivity payment = makePayment(details, 6400);
        payment.repeatsField.setText(payment.frequencyNames[0]);
        tap(payment, R.id.layout_header_right_btn);
        assertTrue(until(() -> payment.scheduledResponse != null));

        // the payee's details list the scheduled payment; its edit screen cancels it
        BillPayPayeeDetailsActivity again = org.robolectric.Robolectric.buildActivity(BillPayPayeeDetailsActivity.class, details.getIntent()).setup().get();
        // a title row, then the scheduled payment
        assertTrue(until(() -> again.pendingLoads == 0 && again.rows != null && again.rows.size() >= 2));
        int row = 1;
        // toPlainString gives 64.00, the 6400 cents entered.
        assertEquals("64.00", again.rows.get(row).payment.Amount().toPlainString());
        // The row is clicked before its Edit button, as a user would.
        again.listView.performItemClick(null, row, row);
        // The row's view is made by the adapter, not taken from the screen, and its Edit button is
        // clicked on it.
        android.view.View view = again.listView.getAdapter().getView(row, null, again.listView);
        view.findViewById(R.id.btn_edit).performClick();
        BillPayMakePaymentActivity edit = follow(BillPayMakePaymentActivity.class);
        // editing marks a screen opened for an existing payment, the one that offers the cancel
        // button.
        assertTrue(edit.editing);
        tap(edit, R.id.btn_cancel_payment);
        ((com.aldania.core.extension.HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertTrue(until(edit::isFinishing));
    }

    /** The payee's details opened again, once its scheduled payments and their details are loaded. */
    static BillPayPayeeDetailsActivity listedAgain(BillPayPayeeDetailsActivity details)
    {
        BillPayPayeeDetailsActivity listed = org.robolectric.Robolectric.buildActivity(BillPayPayeeDetailsActivity.class, details.getIntent()).setup().get();
        // pendingLoads must reach zero so the payments' details are in as well; rows holds the
        // title row and at least one payment.
        assertTrue(until(() -> listed.pendingLoads == 0 && listed.rows != null && listed.rows.size() >= 2));
        return listed;
    }

    /** The amount and repeat text of the list's first payment (under the title row). */
    static String firstListed(BillPayPayeeDetailsActivity listed)
    {
        // The repeat text comes from a view the adapter builds for position 1, the same row as
        // rows.get(1).
        android.view.View row = listed.listView.getAdapter().getView(1, null, listed.listView);
        return listed.rows.get(1).payment.Amount().toPlainString() + " " + ((TextView) row.findViewById(R.id.txt_repeat_detail)).getText();
    }

    @Test
    public void repeatingPaymentListedThenEditedAsRepeating()
    {
        BillPayPayeeDetailsActivity details = openFirstPayee();
        // 3000 cents, listed below as 30.00.
        BillPayMakePaymentActivity payment = makePayment(details, 3000);
        // the Repeats chooser's answer: every two weeks
        payment.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("utils_dialog_selected_option", 2));
        tap(payment, R.id.layout_header_right_btn);
        assertTrue(until(() -> payment.scheduledResponse != null));
        BillPayPayeeDetailsActivity listed = listedAgain(details);
        // Only the start is checked, as the day named after "on" depends on the send date.
        assertTrue(firstListed(listed).startsWith("30.00 Every 2 weeks on "));

        // its edit keeps Repeats open at every two weeks; a change to monthly goes to the recurring model
        listed.listView.getAdapter().getView(1, null, listed.listView).findViewById(R.id.btn_edit).performClick();
        BillPayMakePaymentActivity edit = follow(BillPayMakePaymentActivity.class);
        // The Repeats field stays enabled while editing a repeating payment, so its frequency can
        // change.
        assertTrue(edit.repeatsField.isEnabled());
        // Index 2 matches the option picked when the payment was made.
        assertEquals(edit.frequencyNames[2], edit.repeatsField.getText().toString());
        // Option 3 is monthly; with the new amount, 4500 cents, this is the change sent on save.
        edit.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("utils_dialog_selected_option", 3));
        edit.amountField.setPennies(4500);
        // The latest dialog is kept before saving, so the wait below can tell a new dialog from
        // it.
        android.app.Dialog made = ShadowDialog.getLatestDialog();
        tap(edit, R.id.layout_header_right_btn);
        // Saving is done once a new dialog has shown and the progress dialog has closed.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != made && !edit.progressDialog.isShowing()));
        // 4500 cents listed as 45.00 with the monthly wording; what follows "on the" depends on
        // the send date.
        assertTrue(firstListed(listedAgain(details)).startsWith("45.00 Monthly on the "));
    }

    @Test
    public void editedScheduledPaymentShowsInTheList()
    {
        BillPayPayeeDetailsActivity details = openFirstPayee();
        // 6400 cents, set to one time below, as in the stop test.
        BillPayMakePaymentActivity payment = makePayment(details, 6400);
        payment.repeatsField.setText(payment.frequencyNames[0]);
        tap(payment, R.id.layout_header_right_btn);
        assertTrue(until(() -> payment.scheduledResponse != null));

        // the scheduled payment's edit sends the new amount
        BillPayPayeeDetailsActivity listed = listedAgain(details);
        // As in the stop test, the row is clicked, then Edit on an adapter-made view of it.
        listed.listView.performItemClick(null, 1, 1);
        listed.listView.getAdapter().getView(1, null, listed.listView).findViewById(R.id.btn_edit).performClick();
        BillPayMakePaymentActivity edit = follow(BillPayMakePaymentActivity.class);
        // 9050 cents, expected as 90.50 both in the message and in the list.
        edit.amountField.setPennies(9050);
        tap(edit, R.id.layout_header_right_btn);
        // All texts of the latest dialog are joined into one string, so the amount is found even
        // inside a longer sentence.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && String.join(" ", com.aldania.core.AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("90.50")));

        // the list holds what the screen said
        assertEquals("90.50", listedAgain(details).rows.get(1).payment.Amount().toPlainString());
    }
}
