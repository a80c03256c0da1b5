/*
 * Orders a check book through the paper check screens and then works with that order, using
 * PaperChecksTest's agree and latestMessage. ongoingOrder keeps the pay screen it began on and
 * taps paper checks there again once the order succeeds, so the decide screen now leads to the
 * ongoing order. One test cancels that order through the not received path and its confirm dialog;
 * the other orders more checks from it. seededBank leaves the bank with no order for the next
 * test.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.view.View;

import com.aldania.core.activity.payment.PaymentMainActivity;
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
import static com.aldania.core.activity.payment.paperchecks.PaperChecksTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Paper checks from the app's start: once a check book is ordered, the ongoing order is listed and cancelled, or more checks ordered. */
@RunWith(RobolectricTestRunner.class)
public class CheckOrderCancelTest
{
    @Rule
    public final TestRule seeded = seededBank();

    /** A check book ordered from the pay screen; paper checks then open the ongoing order. */
    private static OngoingActivity ongoingOrder()
    {
        // The pay screen is kept, as paper checks is tapped on it a second time once the order is
        // placed.
        PaymentMainActivity pay = openPay();
        tap(pay, R.id.paper_checks_layout);
        agree();
        // The decide screen is taken but not driven; it goes on to the order screen by itself.
        follow(PaperCheckFirstScreenDecideActivity.class);
        tap(follow(OrderActivity.class), R.id.yes_please_btn);
        AddressConfirmActivity confirm = follow(AddressConfirmActivity.class);
        tap(confirm, R.id.layout_header_right_btn);
        // The success text comes from resources, so the wait compares the exact message.
        String ordered = confirm.getString(R.string.paper_checks_ordered_success);
        assertTrue(until(() -> latestMessage().equals(ordered)));

        // back on the pay screen, paper checks now open the ongoing order
        tap(pay, R.id.paper_checks_layout);
        // With an order now under way, the same decide screen leads to the ongoing order instead
        // of the order screen.
        follow(PaperCheckFirstScreenDecideActivity.class);
        return follow(OngoingActivity.class);
    }

    @Test
    public void cancelTheOngoingOrder()
    {
        OngoingActivity ongoing = ongoingOrder();
        // Called with a null view, as no button is tapped.
        ongoing.onNotReceivedClick(null);
        CancelOrdersListActivity orders = follow(CancelOrdersListActivity.class);
        // The adapter is made only once the orders load; one row means the order just placed.
        assertTrue(until(() -> orders.adapter != null && orders.adapter.rowItems.size() == 1));
        orders.listView.performItemClick(null, 0, 0);
        // Picking the row asks for confirmation; the dialog is kept so the wait can tell the next
        // message from it.
        HoloDialog sure = (HoloDialog) ShadowDialog.getLatestDialog();
        sure.positiveButton.performClick();
        // The cancellation is done once a new message, not the confirmation, shows 5.95.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != sure && latestMessage().contains("5.95")));
    }

    @Test
    public void orderMoreChecksFromTheOngoingOrder()
    {
        OngoingActivity ongoing = ongoingOrder();
        // checkedPerformClick throws if the layout is not shown and enabled, so this also checks
        // that ordering more is offered.
        assertTrue(shadowOf((View) ongoing.findViewById(R.id.order_checkbook_layout)).checkedPerformClick());
        // The order screen follows, the same one that opened the first order.
        follow(OrderActivity.class);
    }
}
