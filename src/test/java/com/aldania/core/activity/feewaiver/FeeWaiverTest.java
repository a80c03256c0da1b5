/*
 * Opens the fee waiver from the dashboard for two seeded users and checks which layout the loaded
 * status leaves visible. A waived cycle hides the progress circles and shows the success text. An
 * unwaived one keeps the circles and offers a button to the direct deposit instructions.
 */
package com.aldania.core.activity.feewaiver;

import android.view.View;
import android.widget.TextView;

import com.aldania.core.activity.deposit.DepositSetupInstructionsActivity;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The monthly fee waiver from the dashboard: waived by the cycle's deposits, or offering direct deposit while not. */
@RunWith(RobolectricTestRunner.class)
public class FeeWaiverTest
{
    @Test
    public void depositsOfTheCycleWaiveTheFee()
    {
        tapItem(openDashboard(), R.id.layout_dashboard_fee_waiver);
        FeeWaiverActivity waiver = follow(FeeWaiverActivity.class);
        // the progress circles give way to the waived message
        assertTrue(await(() -> waiver.findViewById(R.id.circle_container).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, waiver.findViewById(R.id.fee_waiver_success_layout).getVisibility());
        assertTrue(((TextView) waiver.findViewById(R.id.fee_waiver_success_detail)).length() > 0);
    }

    @Test
    public void feeNotWaivedOffersDirectDeposit()
    {
        // dana.cole has no deposits or purchases this cycle
        tapItem(openDashboard("dana.cole", "Pull#55"), R.id.layout_dashboard_fee_waiver);
        FeeWaiverActivity waiver = follow(FeeWaiverActivity.class);
        // the waived message gives way to the progress circles and the set-up button
        assertTrue(await(() -> waiver.findViewById(R.id.fee_waiver_success_layout).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, waiver.findViewById(R.id.circle_container).getVisibility());
        // The bottom button must be shown and enabled, and it opens the direct deposit
        // instructions.
        assertTrue(shadowOf((View) waiver.findViewById(R.id.btn_bottom)).checkedPerformClick());
        follow(DepositSetupInstructionsActivity.class);
    }
}
