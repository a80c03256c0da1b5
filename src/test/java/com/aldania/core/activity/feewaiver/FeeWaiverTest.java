package com.aldania.core.activity.feewaiver;

import android.view.View;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;

/** The monthly fee waiver from the dashboard: the cycle's deposits have waived the fee. */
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
}
