/*
 * Covers the past payments screen reached after sending money to a person, reusing SendMoneyTest's
 * openSendMoney and confirm to get there. sendThenOpenHistory sends the payment, waits for the
 * finish dialog, then taps past payments on the same payees screen and waits for the history's two
 * rows. The tests then read the history list's views, return to the payees screen, or pick the
 * pending payment, delete it and wait for the server's refreshed list. Which section a payment
 * lands in depends on the e-mail the test sends to.
 */
package com.aldania.core.activity.payment;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.aldania.core.AppStart;
import com.aldania.core.data.gdc.enums.PaymentStatusEnum;
import com.aldania.core.extension.HoloDialog;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static com.aldania.core.activity.payment.SendMoneyTest.*;
import static org.junit.Assert.*;

/**
 * Send money to a person from the app's start, then the payment stands in the history of past
 * payments: processed at once for a member of the bank, pending (and cancelable) for anyone else.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PHistoryTest
{
    /**
     * Restores the seeded bank after each test, so a payment sent here is not in the next test's
     * history.
     */
    @Rule
    public final TestRule seeded = seededBank();

    /** From the payees, sends $25.00 to the e-mail, then opens the past payments, loaded with their one section. */
    static P2PHistoryListActivity sendThenOpenHistory(P2PPayeeListActivity payees, String email)
    {
        // confirm always types the same first and last name, so the finish message names that
        // person whatever e-mail is used.
        tap(confirm(payees, email, 2500), R.id.btn_send_p2p_payment);
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog
                && ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString().contains("Jordan Reyes")));

        // The payees screen still lies under the finish dialog, so its past payments button is
        // tapped directly.
        tap(payees, R.id.past_payments_btn);
        P2PHistoryListActivity history = follow(P2PHistoryListActivity.class);
        // loading must be false first, so a list still being filled is not counted; two rows are
        // the section title and the one payment.
        assertTrue(until(() -> !history.loading && history.rows.size() == 2));
        return history;
    }

    @Test
    public void aSentPaymentIsInTheHistory()
    {
        // a member of the bank: paid at once
        P2PHistoryListActivity history = sendThenOpenHistory(openSendMoney(), "sam.lee@mail.example");
        // the HISTORY section holds the processed payment
        assertTrue(until(() -> AppStart.texts(history.pullToRefreshList.getRefreshableView()).contains("HISTORY")));
        // The texts are joined into one string, so the amount is found even inside a longer text.
        assertTrue(String.join(" ", AppStart.texts(history.pullToRefreshList.getRefreshableView())).contains("25.00"));
    }

    @Test
    public void backOnThePayeesThePersonPaidIsARecentRecipient()
    {
        P2PPayeeListActivity payees = openSendMoney();
        sendThenOpenHistory(payees, "jordan@mail.example");
        // back from the history, the payees screen shows again
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(payees);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(payees);
        ListView list = (ListView) payees.findViewById(R.id.payee_list);
        assertTrue(until(() -> AppStart.texts(list).contains("jordan@mail.example")));
    }

    @Test
    public void aPendingPaymentIsCanceledFromTheHistory()
    {
        // not a member of the bank: the payment waits under PENDING, whose Edit picks it to cancel
        P2PHistoryListActivity history = sendThenOpenHistory(openSendMoney(), "jordan@mail.example");
        ListView list = history.pullToRefreshList.getRefreshableView();
        // Row 0 is the section title, whose date field holds the section's name.
        assertEquals("PENDING", ((TextView) history.adapter.getView(0, null, list).findViewById(R.id.txt_date)).getText().toString());
        // Edit on the title row turns on delete mode, which shows a check box on row 1, the
        // payment.
        history.adapter.getView(0, null, list).findViewById(R.id.btn_edit).performClick();
        ((CheckBox) history.adapter.getView(1, null, list).findViewById(R.id.chk_delete)).setChecked(true);
        // Delete asks for confirmation; its positive button sends the cancellation.
        tap(history, R.id.btn_delete);
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();

        // the history comes back with the payment canceled and nothing left pending
        assertTrue(until(() -> !history.paymentFields.isEmpty() && history.paymentFields.get(0).Status() == PaymentStatusEnum.Cancelled));
        // Back after the answer; the list must then show the canceled status text.
        history.onBackPressed();
        assertTrue(until(() -> AppStart.texts(list).contains(history.getString(R.string.payment_history_canceled))));
    }
}
