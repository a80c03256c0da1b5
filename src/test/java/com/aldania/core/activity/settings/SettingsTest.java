/*
 * Covers settings jobs reached from the dashboard: changing the e-mail with a password and an
 * e-mailed code, locking the card, and following the link to the legal agreements. It also holds
 * two helpers the other settings tests import. openSettings opens the dashboard and goes to
 * settings home. confirmPassword answers the password check a change screen starts and hands that
 * result back to the screen that asked.
 */
package com.aldania.core.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.overdraft.OverdraftWebViewActivity;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.service.CoreServices;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the dashboard: personal information (e-mail change), card lock, the legal menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Package-private so other tests in this package can start from settings home.
     */
    static SettingsHomeActivity openSettings()
    {
        DashboardActivity dashboard = openDashboard();
        tapItem(dashboard, R.id.layout_dashboard_setting);
        return follow(SettingsHomeActivity.class);
    }

    /** The password check a change asks for: typed on its screen, its result handed back. */
    static void confirmPassword(Activity caller, String password)
    {
        // The intent the caller started is kept, because receiveResult needs it to route the
        // result back as the answer to that request.
        Intent intent = awaitStarted();
        VerifyPasswordActivity verify = open(intent, VerifyPasswordActivity.class);
        type(verify, R.id.edt_passwd, password);
        tap(verify, R.id.positive_btn);
        // The check screen finishes only after the password is accepted.
        assertTrue(await(verify::isFinishing));
        shadowOf(caller).receiveResult(intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
    }

    private static SettingsPersonalInformationEmailActivity openEmail()
    {
        SettingsHomeActivity settings = openSettings();
        tap(settings, R.id.layout_personal_info);
        SettingsPersonalInformationActivity info = follow(SettingsPersonalInformationActivity.class);
        // The default account's current e-mail shows before any change, which proves the info
        // screen has loaded.
        assertEquals("alex.morgan@mail.example", info.emailView.getText().toString());
        tap(info, R.id.item_email);
        return follow(SettingsPersonalInformationEmailActivity.class);
    }

    @Test
    public void changeEmailWithPasswordAndCode()
    {
        SettingsPersonalInformationEmailActivity edit = openEmail();
        edit.emailInput.setText("alex.new@mail.example");
        edit.titleBar.rightButtonLayout.performClick();
        confirmPassword(edit, "Passw0rd!");
        SettingsPersonalInformationEmailVerifyActivity verify = follow(SettingsPersonalInformationEmailVerifyActivity.class);
        verify.codeInput.setText("246810");
        verify.titleBar.rightButtonLayout.performClick();
        // The address changes only after the code is accepted, so the test polls the user data.
        assertTrue(await(() -> "alex.new@mail.example".equals(CoreServices.getUserDataManager().primaryEmail)));
    }

    @Test
    public void invalidEmailIsRefusedAndAWrongCodeChangesNothing()
    {
        SettingsPersonalInformationEmailActivity edit = openEmail();
        // A domain with no suffix is flagged on the field and starts no screen, so awaitStarted
        // returns null.
        edit.emailInput.setText("alex.new@mail");
        edit.titleBar.rightButtonLayout.performClick();
        assertTrue(edit.emailInput.getErrorState());
        assertNull(awaitStarted());
        edit.emailInput.setText("alex.new@mail.example");
        edit.titleBar.rightButtonLayout.performClick();
        confirmPassword(edit, "Passw0rd!");
        SettingsPersonalInformationEmailVerifyActivity verify = follow(SettingsPersonalInformationEmailVerifyActivity.class);
        // A code other than the one the server expects is flagged, and the stored e-mail stays the
        // old one.
        verify.codeInput.setText("111111");
        verify.titleBar.rightButtonLayout.performClick();
        assertTrue(await(() -> verify.codeInput.getErrorState()));
        assertEquals("alex.morgan@mail.example", CoreServices.getUserDataManager().primaryEmail);
    }

    @Test
    public void lockCardFromDashboard()
    {
        DashboardActivity dashboard = openDashboard();
        tapItem(dashboard, R.id.layout_dashboard_view_lock_card);
        CardLockActivity lock = follow(CardLockActivity.class);
        // The seed account's card starts unlocked.
        assertEquals(lock.getString(R.string.card_lock_status_unlocked), lock.statusText.getText().toString());
        tap(lock, R.id.btn_card_lock_toggle);
        assertTrue(await(() -> lock.getString(R.string.card_lock_status_locked).equals(lock.statusText.getText().toString())));
        // The lock reaches the stored card state, not just the label on screen.
        assertTrue(CardLockActivity.isLocked(CoreServices.getUserDataManager().getCardLockState()));
    }

    @Test
    public void legalMenuFromItsLink()
    {
        DashboardActivity dashboard = openDashboard();
        // The test waits for the agreements cache to fill before it routes to the legal menu.
        assertTrue(await(() -> AccountAgreementGetPacket.cache.get() != null));
        // the dashboard's link to the legal agreements, as a notification opens it
        CoreServices.instance.activityRoutingManager.pendingRoute = "legal_agreements";
        // updateDashboardViews acts on the pending route and starts the legal menu, as a
        // notification would.
        dashboard.updateDashboardViews();
        SettingsLegalMenuActivity legal = follow(SettingsLegalMenuActivity.class);
        assertEquals(View.VISIBLE, legal.findViewById(R.id.card_holder_agreement).getVisibility());
        assertEquals(View.VISIBLE, legal.findViewById(R.id.deposit_account_agreement).getVisibility());
        assertEquals(View.VISIBLE, legal.findViewById(R.id.overdraft_notice).getVisibility());
        // The overdraft notice opens the overdraft web view, with the agreement URL string passed
        // as the webview_url extra.
        assertTrue(shadowOf((View) legal.findViewById(R.id.overdraft_notice)).checkedPerformClick());
        Intent notice = awaitStarted();
        assertEquals(OverdraftWebViewActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(legal.getString(R.string.overdraft_agreement_url), notice.getStringExtra("webview_url"));
    }
}
