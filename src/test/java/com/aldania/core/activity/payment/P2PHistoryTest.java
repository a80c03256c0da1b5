package com.aldania.core.activity.payment;

import com.aldania.core.AppStart;
import com.aldania.core.extension.HoloDialog;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static com.aldania.core.activity.payment.SendMoneyTest.*;
import static org.junit.Assert.*;

/** Send money to a person from the app's start, then the payment stands in the history of past payments. */
@RunWith(RobolectricTestRunner.class)
public class P2PHistoryTest
{
    @Rule
    public final TestRule seeded = seededBank();

    @Test
    public void aSentPaymentIsInTheHistory()
    {
        P2PPayeeListActivity payees = openSendMoney();
        tap(confirm(payees, "jordan@mail.example", 2500), R.id.btn_send_p2p_payment);
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog
                && ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString().contains("Jordan Reyes")));

        tap(payees, R.id.past_payments_btn);
        P2PHistoryListActivity history = follow(P2PHistoryListActivity.class);
        assertTrue(until(() -> !history.loading && history.rows.size() == 2));
        // the HISTORY section holds the processed payment
        assertTrue(until(() -> AppStart.texts(history.pullToRefreshList.getRefreshableView()).contains("HISTORY")));
        assertTrue(String.join(" ", AppStart.texts(history.pullToRefreshList.getRefreshableView())).contains("25.00"));
    }
}
