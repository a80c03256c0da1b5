/*
 * Drives overdraft from the dashboard against a freshly reset bank. openOverdraft waits for the
 * dashboard's eligibility load before tapping, so the information screen has eligibility to show.
 * The opt-in test accepts the agreement by playing its exit address through the web view client.
 * It then goes from the success screen to protection, opts out through the manage popup and its
 * confirm dialog, and reads the opt-in status back on the information screen.
 */
package com.aldania.core.activity.overdraft;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.data.gdc.enums.OverdraftTierEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;
import com.greendot.walmart.prepaid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Overdraft from the dashboard: a user whose direct deposits qualify is offered the opt-in, and may opt out. */
@RunWith(RobolectricTestRunner.class)
public class OverdraftTest
{
    /** Each test starts from the seed data: no one opted in. */
    @Before
    public void freshBank()
    {
        // Starting the server, then resetting it before every test, keeps an opt-in from one test
        // out of the next.
        BankServer.startForApp();
        BankServer.reset();
    }

    private static OverdraftInformationActivity openOverdraft()
    {
        DashboardActivity dashboard = openDashboard();
        // the dashboard's loads end with the overdraft eligibility
        assertTrue(await(() -> CoreServices.getUserDataManager().overdraftEligibility != null));
        tapItem(dashboard, R.id.layout_dashboard_view_overdraft);
        return follow(OverdraftInformationActivity.class);
    }

    @Test
    public void qualifiedUserIsOfferedTheOptIn()
    {
        OverdraftInformationActivity info = openOverdraft();
        assertEquals(OverdraftTierEnum.OD1, info.eligibility.QualifiedTier);
        // The action button offers to opt in, which matches the OD1 tier and no opt-in yet.
        assertEquals(info.getString(R.string.overdraft_information_opt_in_to_enable_btn), info.actionButton.getText().toString());
    }

    @Test
    public void optInThroughTheAgreementThenOptOut()
    {
        tap(openOverdraft(), R.id.btn_overdraft_information_action);
        OverdraftWebViewActivity agreement = follow(OverdraftWebViewActivity.class);
        // the agreement accepted: its page leads on to the exit address
        String exit = agreement.getString(R.string.overdraft_agreement_daa_router);
        // Passing the exit address to shouldOverrideUrlLoading acts as the agreement page reaching
        // it, and the screen then starts the opt-in success screen.
        shadowOf(agreement.webView).getWebViewClient().shouldOverrideUrlLoading(agreement.webView, exit);
        tap(follow(OverdraftOptInSuccessActivity.class), R.id.btn_overdraft_view_details);
        OverdraftProtectionActivity protection = follow(OverdraftProtectionActivity.class);
        // Protection reads the new eligibility, so the opt-in shows as true.
        assertTrue(protection.eligibility.OptinStatus);
        tap(protection, R.id.btn_overdraft_protection_manage);
        // The opt-out button lives in the manage popup's content view, not the activity's own
        // layout.
        protection.managePopup.getContentView().findViewById(R.id.btn_overdraft_opt_out).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Confirming the dialog completes the opt-out and starts its success screen, whose details
        // button leads back to the information screen.
        tap(follow(OverdraftOptOutSuccessActivity.class), R.id.btn_overdraft_view_details);
        OverdraftInformationActivity after = follow(OverdraftInformationActivity.class);
        // The information screen reads eligibility anew and shows the opt-in turned off.
        assertFalse(after.eligibility.OptinStatus);
    }
}
