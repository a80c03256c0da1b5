/*
 * Drives the cash back screens from a signed-in dashboard. Each test expires the static reward
 * info cache, signs in, waits for the cache to fill, taps the dashboard tile and follows the
 * screen it starts. The checks read the reward amounts off the views. After redeeming, they read
 * the account balance straight from the seeded server, so a redeem that shows success but never
 * credits the card still fails. Both tests rely on the accounts and figures that the seededBank()
 * rule sets up.
 */
package com.aldania.core.activity.cashback;

import android.view.View;
import android.widget.TextView;

import com.aldania.core.AppStart;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import bankserver.BankServer;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;

/**
 * Cash back from the dashboard's tile against the bank server stand-in: last year's reward is
 * available and redeemed into the card, this year's is pending; an unlimited plan has its own screen,
 * where last year's reward is redeemed too.
 */
@RunWith(RobolectricTestRunner.class)
public class CashBackTest
{
    @Rule
    public final TestRule seeded = seededBank();

    @Test
    public void lastYearsCashBackIsRedeemedIntoTheCard()
    {
        // The reward info cache is static; without expiring it, a value left by an earlier test
        // would satisfy the wait below before this user's info arrives.
        GetRewardInfoPacket.cache.expire();
        DashboardActivity dashboard = signedIn();
        // the tile opens the screen once the reward info is in
        assertTrue(until(() -> GetRewardInfoPacket.cache.get() != null));
        tapItem(dashboard, R.id.layout_dashboard_cash_back_rewards);
        CashBackInfoActivity info = follow(CashBackInfoActivity.class);
        // The visible redeem button marks the screen as loaded, so the amounts are read only after
        // it appears.
        assertTrue(until(() -> info.redeemButton.getVisibility() == View.VISIBLE));
        TextView available = info.availableRewardsLayout.findViewById(R.id.txt_rewards_balance);
        // The check uses contains rather than equals, so currency signs or labels around the
        // amount don't matter.
        assertTrue(available.getText().toString().contains("24.60"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_pending_rewards_section).getVisibility());
        // how it works: this program's details give its yearly maximum
        tap(info, R.id.txt_program_details);
        // Text is gathered from every text view in the dialog's window and joined, so the yearly
        // maximum may sit in any of them.
        assertTrue(String.join(" ", AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("75.00"));
        // The dialog is dismissed so the redeem click reaches the screen and later
        // getLatestDialog() calls don't find this dialog.
        ShadowDialog.getLatestDialog().dismiss();
        info.redeemButton.performClick();
        assertTrue(until(() -> info.redeemSuccessLayout.getVisibility() == View.VISIBLE));
        // The card must grow by the available reward: 1274.60 minus 24.60 means the account
        // started at 1250.00.
        assertEquals("1274.60", BankServer.bank().balanceOf("10000001"));
    }

    @Test
    public void unlimitedCashBackShowsAndRedeemsLastYearsReward()
    {
        // eve.stone's plan is unlimited (type 3), with last year's 31.80 to redeem
        GetRewardInfoPacket.cache.expire();
        // This second seeded user's plan leads the tile to the unlimited screen rather than
        // CashBackInfoActivity.
        DashboardActivity dashboard = signedIn("eve.stone", "Cash#10");
        assertTrue(until(() -> GetRewardInfoPacket.cache.get() != null));
        tapItem(dashboard, R.id.layout_dashboard_cash_back_rewards);
        CashBackInfoURActivity info = follow(CashBackInfoURActivity.class);
        View redeem = info.findViewById(R.id.btn_redeem);
        // isShown is true only when the view and all its ancestors are visible, so it waits for
        // what the user actually sees.
        assertTrue(until(redeem::isShown));
        assertTrue(((TextView) info.findViewById(R.id.tv_redeemable_amount)).getText().toString().contains("31.80"));
        // this year's reward is redeemable from next year's start
        String nextYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
        assertTrue(((TextView) info.findViewById(R.id.tv_redeemable_date)).getText().toString().contains(nextYear));
        // Redeeming here asks for confirmation first; the dialog's positive button gives it.
        redeem.performClick();
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The redeem button hiding marks the redeem as finished before the balance is read.
        assertTrue(until(() -> !redeem.isShown()));
        // 551.80 minus the 31.80 reward means the account started at 520.00.
        assertEquals("551.80", BankServer.bank().balanceOf("50000005"));
    }
}
