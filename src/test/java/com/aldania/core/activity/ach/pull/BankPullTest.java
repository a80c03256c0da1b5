package com.aldania.core.activity.ach.pull;

import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;

/**
 * Pulling money from a linked bank, from the dashboard's drawer against the bank server stand-in:
 * the deposit screen's bank transfer, the eSign and bank pull agreements, then the pull screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BankPullTest
{
    @Rule
    public final TestRule seeded = seededBank();

    @Test
    public void bankTransferOpensThePullDashboard()
    {
        drawerItem(signedIn(), R.id.drawer_deposit_item);
        DepositMainActivity deposit = follow(DepositMainActivity.class);
        tap(deposit, R.id.layout_bank_transfer);
        follow(ECAVerifyInfoActivity.class).onReviewECA(null);
        tap(follow(ECAAgreementActivity.class), R.id.layout_header_right_btn);
        tap(follow(ACHPullAgreementActivity.class), R.id.layout_header_right_btn);
        ACHPullDashboardActivity dashboard = follow(ACHPullDashboardActivity.class);
        assertNotNull(dashboard.historyFragment);
    }
}
