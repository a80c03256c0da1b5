package com.aldania.core.activity.settings;

import android.app.Activity;
import android.content.Intent;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;
import com.greendot.walmart.prepaid.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings jobs from the dashboard: phone change, lost card, trusted devices, ATM PIN, card tracking. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest
{
    /** Each test starts from the seed data: a card reported lost earlier would be on its way. */
    @Before
    public void freshBank()
    {
        BankServer.reset();
    }

    private static SettingsHomeActivity openSettings()
    {
        DashboardActivity dashboard = openDashboard();
        tapItem(dashboard, R.id.layout_dashboard_setting);
        return follow(SettingsHomeActivity.class);
    }

    /** The password check a change asks for: typed on its screen, its result handed back. */
    private static void confirmPassword(Activity caller)
    {
        Intent intent = awaitStarted();
        VerifyPasswordActivity password = open(intent, VerifyPasswordActivity.class);
        type(password, R.id.edt_passwd, "Passw0rd!");
        tap(password, R.id.positive_btn);
        assertTrue(await(password::isFinishing));
        shadowOf(caller).receiveResult(intent, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
    }

    @Test
    public void changePhoneWithPasswordAndCode()
    {
        SettingsHomeActivity settings = openSettings();
        tap(settings, R.id.layout_personal_info);
        SettingsPersonalInformationActivity info = follow(SettingsPersonalInformationActivity.class);
        tap(info, R.id.item_mobile_phone);
        SettingsPersonalInformationPhoneActivity edit = follow(SettingsPersonalInformationPhoneActivity.class);
        edit.phoneInput.setText("5125550111");
        edit.titleBar.rightButtonLayout.performClick();
        confirmPassword(edit);
        SettingsPersonalInformationPhoneVerifyActivity verify = follow(SettingsPersonalInformationPhoneVerifyActivity.class);
        verify.codeInput.setText("246810");
        verify.titleBar.rightButtonLayout.performClick();
        assertTrue(await(() -> "5125550111".equals(CoreServices.getUserDataManager().primaryPhone)));
    }

    private static CardManageActivity openCardManagement()
    {
        SettingsHomeActivity settings = openSettings();
        tap(settings, R.id.layout_manage_card);
        return follow(CardManageActivity.class);
    }

    /** Taps the positive button of the dialog on top. */
    private static void confirmDialog()
    {
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
    }

    @Test
    public void reportLostCardAndReorder()
    {
        CardManageActivity manage = openCardManagement();
        tap(manage, R.id.item_report_card);
        SettingsReportCard report = follow(SettingsReportCard.class);
        tap(report, R.id.btn_confirm_lost);
        confirmDialog();
        // the replacement sent, its notice is confirmed and the refreshed summary leads to cash now
        confirmDialog();
        assertNotNull(follow(CardCashNowActivity.class));
    }

    @Test
    public void forgetTrustedDevices()
    {
        SettingsHomeActivity settings = openSettings();
        tap(settings, R.id.layout_security_settings);
        SecuritySettingsActivity security = follow(SecuritySettingsActivity.class);
        assertTrue(await(() -> CoreServices.getUserDataManager().authorizedDeviceCount == 2));
        tap(security, R.id.item_trusted_devices);
        SupportTrustedDevicesActivity devices = follow(SupportTrustedDevicesActivity.class);
        android.widget.TextView count = devices.findViewById(R.id.trusted_devices_opted_count_txt);
        assertEquals(devices.getString(R.string.settings_trusted_devices_opt_msg, 2L), count.getText().toString());
        tap(devices, R.id.btn_deauthorize_devices);
        confirmDialog();
        String none = devices.getString(R.string.settings_trusted_devices_opt_msg_no_trusted);
        assertTrue(await(() -> none.equals(count.getText().toString())));
        assertEquals("", CoreServices.getUserState().getUserID());
    }

    @Test
    public void setAtmPinWithPassword()
    {
        CardManageActivity manage = openCardManagement();
        tap(manage, R.id.item_change_pin);
        SecuritySettingsATMPinActivity pin = follow(SecuritySettingsATMPinActivity.class);
        pin.newPinField.setText("2580");
        pin.confirmPinField.setText("2580");
        pin.titleBar.rightButtonLayout.performClick();
        confirmPassword(pin);
        String done = pin.getString(R.string.settings_account_set_pin_success);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()
                && done.equals(((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString())));
    }

    @Test
    public void trackCardFromDashboard()
    {
        // card tracking is switched on remotely
        FirebaseRemoteConfig.getInstance().active.put("Card_AllowTracking", "true");
        DashboardActivity dashboard = openDashboard();
        tap(dashboard, R.id.txt_dashboard_tacking_card);
        TrackCardStatusActivity track = follow(TrackCardStatusActivity.class);
        android.widget.TextView title = track.findViewById(R.id.status_title_txt);
        assertTrue(await(() -> track.getString(R.string.card_mail).equals(title.getText().toString())));
    }
}
