package com.aldania.core.activity.overdraft;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;

/** Overdraft from the dashboard: a user whose direct deposits qualify is offered the opt-in. */
@RunWith(RobolectricTestRunner.class)
public class OverdraftTest
{
    @Test
    public void qualifiedUserIsOfferedTheOptIn()
    {
        DashboardActivity dashboard = openDashboard();
        tapItem(dashboard, R.id.layout_dashboard_view_overdraft);
        OverdraftInformationActivity info = follow(OverdraftInformationActivity.class);
        assertEquals(OverdraftTierEnum.OD1, info.eligibility.QualifiedTier);
        assertEquals(info.getString(R.string.overdraft_information_opt_in_to_enable_btn), info.actionButton.getText().toString());
    }
}
