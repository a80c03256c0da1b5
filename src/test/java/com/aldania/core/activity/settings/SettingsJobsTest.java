/*
 * Drives the settings screens end to end under Robolectric, from the dashboard or settings home
 * through each edit screen, then checks the bank's stored data. Each test walks screens with the
 * ScreenFlow helpers. A tap starts an intent, follow or open builds the next screen, and a screen
 * that returns a result has it handed back to its caller with receiveResult, in the same order the
 * app would deliver it. The entry to settings and the password check come from SettingsTest, and
 * reportLostCard is public so other tests can reuse it. Server data is reset before every test,
 * but static caches in the app must be expired by hand.
 */
package com.aldania.core.activity.settings;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.service.CoreServices;
import com.greendot.walmart.prepaid.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import bankserver.BankServer;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.settings.SettingsTest.confirmPassword;
import static com.aldania.core.activity.settings.SettingsTest.openSettings;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings jobs from the dashboard: phone and address change, tax forms, lost card, trusted devices, ATM PIN, card tracking, alerts, password, fingerprint sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest
{
    /** Each test starts from the seed data: a card reported lost earlier would be on its way. */
    @Before
    public void freshBank()
    {
        // JUnit runs this before every test in the class, so the order in which the tests run does
        // not change the server data any test sees.
        BankServer.reset();
    }

    @Test
    public void changePhoneWithPasswordAndCode()
    {
        SettingsHomeActivity settings = openSettings();
        tap(settings, R.id.layout_personal_info);
        SettingsPersonalInformationActivity info = follow(SettingsPersonalInformationActivity.class);
        tap(info, R.id.item_mobile_phone);
        SettingsPersonalInformationPhoneActivity edit = follow(SettingsPersonalInformationPhoneActivity.class);
        // Ten plain digits; the personal information screen later shows them with the area code in
        // parentheses, then three digits, a dash and four.
        edit.phoneInput.setText("5125550111");
        edit.titleBar.rightButtonLayout.performClick();
        // Saving asks for the password first, and the code screen starts only after that result
        // comes back, so follow must come after confirmPassword.
        confirmPassword(edit, "Passw0rd!");
        SettingsPersonalInformationPhoneVerifyActivity verify = follow(SettingsPersonalInformationPhoneVerifyActivity.class);
        verify.codeInput.setText("246810");
        verify.titleBar.rightButtonLayout.performClick();
        // The change lands asynchronously after the code is accepted, so the test polls the user
        // data instead of reading it once.
        assertTrue(await(() -> "5125550111".equals(CoreServices.getUserDataManager().primaryPhone)));
        // personal information shows the new mobile number
        tap(settings, R.id.layout_personal_info);
        // Tapping the row again builds a fresh information screen, so it shows the updated value
        // and not the one loaded before the change.
        assertEquals("(512) 555-0111", follow(SettingsPersonalInformationActivity.class).mobilePhoneView.getText().toString());
    }

    @Test
    public void changeAddressCheckedByThePost()
    {
        // dana.cole may change her address; the profile gives it, and her mobile number
        tapItem(openDashboard("dana.cole", "Pull#55"), R.id.layout_dashboard_setting);
        tap(follow(SettingsHomeActivity.class), R.id.layout_personal_info);
        SettingsPersonalInformationActivity info = follow(SettingsPersonalInformationActivity.class);
        assertTrue(info.addressView.getText().toString().contains("3000 Duval St"));
        assertTrue(info.mobilePhoneView.getText().toString().contains("555-0181"));
        tap(info, R.id.item_address);
        // The intent is kept because the edit screen's result must later be handed back to the
        // info screen as the answer to this request.
        Intent asked = awaitStarted();
        com.aldania.core.activity.ga.registration.GARegistrationAddressActivity edit =
                open(asked, com.aldania.core.activity.ga.registration.GARegistrationAddressActivity.class);
        // the post's check finds the address (given back upper case), then the password confirms the change
        Intent check = submitAddress(edit, "200 Congress Ave");
        // The check screen is opened from the intent the submit started, and it finishes on its
        // own when the check matches, which the next await waits for.
        com.aldania.core.activity.ga.registration.GARegistrationQASActivity qas =
                open(check, com.aldania.core.activity.ga.registration.GARegistrationQASActivity.class);
        assertTrue(await(qas::isFinishing));
        // The check's result goes to the edit screen first, and only then does the edit screen ask
        // for the password, so this must come before confirmPassword.
        shadowOf(edit).receiveResult(check, shadowOf(qas).getResultCode(), shadowOf(qas).getResultIntent());
        confirmPassword(edit, "Pull#55");
        // The edit screen's own result then reaches the info screen, which refreshes its address
        // line with the street in the upper case the check returned.
        shadowOf(info).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(await(() -> info.addressView.getText().toString().contains("200 CONGRESS AVE")));
        // The zip typed on the form is stored with the residential address.
        assertEquals("78701", CoreServices.getUserDataManager().getResidentialAddress().Zip);
    }

    @Test
    public void editTheAddressTheCheckOffers()
    {
        tapItem(openDashboard("dana.cole", "Pull#55"), R.id.layout_dashboard_setting);
        tap(follow(SettingsHomeActivity.class), R.id.layout_personal_info);
        tap(follow(SettingsPersonalInformationActivity.class), R.id.item_address);
        com.aldania.core.activity.ga.registration.GARegistrationAddressActivity edit =
                follow(com.aldania.core.activity.ga.registration.GARegistrationAddressActivity.class);
        // the post offers its spelling beside the one typed; the member picks it and edits it
        Intent check = submitAddress(edit, "200 Congress Avenue");
        com.aldania.core.activity.ga.registration.GARegistrationQASActivity qas =
                open(check, com.aldania.core.activity.ga.registration.GARegistrationQASActivity.class);
        // A longer spelling of the street makes the check offer a list instead of finishing at
        // once; the status text switching to the suggest-list string shows that the list has
        // loaded.
        assertTrue(await(() -> qas.statusText.getText().toString().equals(qas.getString(R.string.registration_address_suggest_list))));
        // Picks the first offered address, which brings up the edit-address option that is found
        // below by its text.
        shadowOf(qas.addressList).performItemClick(0);
        java.util.ArrayList<View> edits = new java.util.ArrayList<>();
        qas.getWindow().getDecorView().findViewsWithText(edits, qas.getString(R.string.qas_edit_address), View.FIND_VIEWS_WITH_TEXT);
        // checkedPerformClick fails the test unless the found view can actually be clicked, unlike
        // a plain performClick.
        assertTrue(shadowOf(edits.get(0)).checkedPerformClick());
        // back on the form with the chosen address, to be checked again
        assertTrue(qas.isFinishing());
        shadowOf(edit).receiveResult(check, shadowOf(qas).getResultCode(), shadowOf(qas).getResultIntent());
        // The edit screen takes the chosen address into its street field but stays open, because
        // an edited address has to pass the check again.
        assertEquals("200 CONGRESS AVE", edit.addressFragment.getStreet1Text());
        assertFalse(edit.isFinishing());
    }

    /** Types this street in Austin's 78701 on the address form and submits it: the post's check it starts. */
    private static Intent submitAddress(com.aldania.core.activity.ga.registration.GARegistrationAddressActivity edit, String street)
    {
        edit.addressFragment.street1Input.setText(street);
        // Street 2 is cleared so nothing left from an earlier entry goes along with the check.
        edit.addressFragment.street2Input.setText("");
        // the zip fills in its city and state from the zip list
        edit.addressFragment.zipInput.setText("78701");
        // Submitting starts the check screen instead of saving; awaitStarted hands that intent to
        // the caller, which must open it.
        edit.titleBar.rightButtonLayout.performClick();
        return awaitStarted();
    }

    @Test
    public void taxFormOpensOnItsFile()
    {
        // the forms list is cached across sign-ins (static): dana.cole's is fetched
        com.aldania.core.network.gateway.forms.GetFormsDocumentsPacket.cache.expire();
        tapItem(openDashboard("dana.cole", "Pull#55"), R.id.layout_dashboard_setting);
        SettingsHomeActivity settings = follow(SettingsHomeActivity.class);
        // The forms row shows only once the forms list has arrived, so the test waits before
        // clicking it.
        assertTrue(await(() -> settings.findViewById(R.id.layout_forms).isShown()));
        settings.findViewById(R.id.layout_forms).performClick();
        SettingsFormListActivity forms = follow(SettingsFormListActivity.class);
        androidx.recyclerview.widget.RecyclerView list = forms.findViewById(R.id.form_list);
        // This account has exactly one form, and the wait covers the list loading after the screen
        // opens.
        assertTrue(await(() -> list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        SettingsFormDetailActivity form = follow(SettingsFormDetailActivity.class);
        // documentPath is set once the document has been fetched, and the file must hold data, not
        // just exist by name.
        assertTrue(await(() -> form.documentPath != null));
        assertTrue(new java.io.File(form.documentPath).length() > 0);
    }

    private static CardManageActivity openCardManagement()
    {
        // Card management is reached through the settings home's manage-card row, using the
        // default sign-in.
        SettingsHomeActivity settings = openSettings();
        tap(settings, R.id.layout_manage_card);
        return follow(CardManageActivity.class);
    }

    /** Taps the positive button of the dialog on top. */
    private static void confirmDialog()
    {
        // The dialog appears after asynchronous work, so this waits until the latest dialog is a
        // HoloDialog and is showing; an older, dismissed dialog fails the isShowing check.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
    }

    @Test
    public void reportLostCardAndReorder()
    {
        // A non-null result means the whole sequence of report, reorder and notice reached the
        // cash-now screen.
        assertNotNull(reportLostCard(openCardManagement()));
    }

    /** From card management, the card reported lost and a replacement ordered: the cash-now screen that follows. */
    public static CardCashNowActivity reportLostCard(CardManageActivity manage)
    {
        tap(manage, R.id.item_report_card);
        SettingsReportCard report = follow(SettingsReportCard.class);
        // The lost button only asks for confirmation; the first confirmDialog accepts the report,
        // and the second dialog appears only after the replacement is ordered.
        tap(report, R.id.btn_confirm_lost);
        confirmDialog();
        // the replacement sent, its notice is confirmed and the refreshed summary leads to cash now
        confirmDialog();
        return follow(CardCashNowActivity.class);
    }

    @Test
    public void cardManagementAfterTheReportOffersCashNow()
    {
        // "done" on cash now goes back to card management, where the reported card's row leads to cash now
        assertTrue(shadowOf((View) reportLostCard(openCardManagement()).findViewById(R.id.btn_card_cash_done)).checkedPerformClick());
        // Card management is rebuilt after cash now, so its rows reflect the reported card.
        CardManageActivity manage = follow(CardManageActivity.class);
        View row = manage.findViewById(R.id.item_report_card);
        // The report row's subtitle switches to the can-get-cash-now text, and tapping the row now
        // opens cash now instead of the report screen.
        assertEquals(manage.getString(R.string.settings_manage_card_lost_stolen_can_get_cash_now_subtitle),
                ((android.widget.TextView) row.findViewById(R.id.txt_field)).getText().toString());
        assertTrue(shadowOf(row).checkedPerformClick());
        assertNotNull(follow(CardCashNowActivity.class));
    }

    @Test
    public void forgetTrustedDevices()
    {
        SettingsHomeActivity settings = openSettings();
        tap(settings, R.id.layout_security_settings);
        SecuritySettingsActivity security = follow(SecuritySettingsActivity.class);
        // The device count loads after the security screen opens; waiting for 2 makes the trusted
        // devices screen format its message with that count.
        assertTrue(await(() -> CoreServices.getUserDataManager().authorizedDeviceCount == 2));
        tap(security, R.id.item_trusted_devices);
        SupportTrustedDevicesActivity devices = follow(SupportTrustedDevicesActivity.class);
        android.widget.TextView count = devices.findViewById(R.id.trusted_devices_opted_count_txt);
        assertEquals(devices.getString(R.string.settings_trusted_devices_opt_msg, 2L), count.getText().toString());
        // Deauthorizing asks first; after it is confirmed the server call runs, and the count line
        // switches to the no-trusted-devices message.
        tap(devices, R.id.btn_deauthorize_devices);
        confirmDialog();
        String none = devices.getString(R.string.settings_trusted_devices_opt_msg_no_trusted);
        assertTrue(await(() -> none.equals(count.getText().toString())));
        // Forgetting the devices also clears the user ID stored on this phone.
        assertEquals("", CoreServices.getUserState().getUserID());
    }

    @Test
    public void setAtmPinWithPassword()
    {
        CardManageActivity manage = openCardManagement();
        tap(manage, R.id.item_change_pin);
        SecuritySettingsATMPinActivity pin = follow(SecuritySettingsATMPinActivity.class);
        pin.newPinField.setText("2580");
        // The new PIN and its confirmation match, so the save goes on to the password check.
        pin.confirmPinField.setText("2580");
        pin.titleBar.rightButtonLayout.performClick();
        confirmPassword(pin, "Passw0rd!");
        String done = pin.getString(R.string.settings_account_set_pin_success);
        // Success shows only as a dialog, so the test matches the dialog's message text.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()
                && done.equals(((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString())));
    }

    @Test
    public void trackCardFromDashboard()
    {
        DashboardActivity dashboard = openDashboard();
        tap(dashboard, R.id.txt_dashboard_tacking_card);
        TrackCardStatusActivity track = follow(TrackCardStatusActivity.class);
        android.widget.TextView title = track.findViewById(R.id.status_title_txt);
        // The status title is set after the tracking data loads, and it is expected to read as the
        // card-mail status for this account.
        assertTrue(await(() -> track.getString(R.string.card_mail).equals(title.getText().toString())));
    }

    /** Taps the alerts row; the first time the user consents to e-mailed documents on the way. */
    private static Intent openAlerts(SettingsHomeActivity settings, boolean consent)
    {
        // The first visit passes through the e-document consent screens before alerts, and later
        // visits go straight to alerts, so the alert test passes true once and then false.
        tap(settings, R.id.layout_notifications);
        if (consent) {
            // onReviewECA is called directly, as its button's handler would call it, and it leads
            // to the agreement screen, whose header button accepts.
            follow(ECAVerifyInfoActivity.class).onReviewECA(null);
            tap(follow(ECAAgreementActivity.class), R.id.layout_header_right_btn);
        }
        // The alerts screen is not built here; each caller decides how to build it, and one caller
        // uses a controller so it can drive the screen's lifecycle.
        Intent next = awaitStarted();
        assertEquals(SettingsAlertsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void alertSettingsSavedAreReadBack()
    {
        SettingsHomeActivity settings = openSettings();
        // Built with a controller instead of open, so the test can later pause, stop and destroy
        // the screen, and leaving the screen is what sends the changes.
        ActivityController<SettingsAlertsActivity> screen = Robolectric.buildActivity(SettingsAlertsActivity.class, openAlerts(settings, true)).setup();
        SettingsAlertsActivity alerts = screen.get();
        // The alert sections load after the screen opens, so purchaseAlert and its fields must
        // exist before the toggle and slider are touched.
        assertTrue(await(() -> alerts.purchaseAlert != null && alerts.purchaseAlert.settingFields != null));
        // The toggle starts off, so finding it checked on the second visit shows the save took
        // effect.
        assertFalse(alerts.directDepositAlert.phoneToggle.isChecked());
        alerts.directDepositAlert.phoneToggle.performClick();
        // the purchase threshold slid to its fourth step ($25) and saved
        alerts.purchaseAlert.seekBar.setProgress(3);
        // The change listener is called by hand with fromUser true, as a drag would report it;
        // progress 3, the fourth step counting from 0, is read back below as $25.
        shadowOf(alerts.purchaseAlert.seekBar).getOnSeekBarChangeListener().onProgressChanged(alerts.purchaseAlert.seekBar, 3, true);
        alerts.purchaseAlert.rootLayout.findViewById(R.id.layout_save).performClick();
        // leaving the screen sends the settings
        screen.pause().stop().destroy();

        // A second screen, opened from the same settings home, reads the saved values back instead
        // of taking them from the first screen.
        SettingsAlertsActivity again = open(openAlerts(settings, false), SettingsAlertsActivity.class);
        assertTrue(await(() -> again.purchaseAlert != null && again.purchaseAlert.settingFields != null));
        assertTrue(again.directDepositAlert.phoneToggle.isChecked());
        assertEquals("$25", again.purchaseAlert.valueText.getText().toString());
        assertEquals(3, again.purchaseAlert.seekBar.getProgress());
    }

    /** The password change screen: its row on the security settings stays hidden (the original's choice), so its intent opens it. */
    private static SecuritySettingsPasswordActivity openPasswordChange()
    {
        // The intent is built from a signed-in dashboard, so the screen opens inside a live
        // session.
        return open(new Intent(openDashboard(), SecuritySettingsPasswordActivity.class), SecuritySettingsPasswordActivity.class);
    }

    private static void save(SecuritySettingsPasswordActivity screen, String current, String fresh, String again)
    {
        screen.oldPasswordField.setText(current);
        screen.newPasswordField.setText(fresh);
        screen.confirmPasswordField.setText(again);
        screen.titleBar.rightButtonLayout.performClick();
        // Idling the main looper runs the work the save posts, so any validation errors are set
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changePasswordThenSignInWithIt()
    {
        SecuritySettingsPasswordActivity screen = openPasswordChange();
        save(screen, "Passw0rd!", "Better#Pass9", "Better#Pass9");
        // The screen finishes only after the server accepts the change.
        assertTrue(await(screen::isFinishing));
        // Dropping the session makes the next sign-in go to the server with the new password.
        CoreServices.clearSession();
        Intent next = signIn(openSignIn(), "alex.morgan", "Better#Pass9");
        // Signing in may start further sign-in screens before the dashboard; the loop skips each
        // one until another screen, or none, is started.
        while (next != null && LoginUserActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = awaitStarted();
        }
        // A non-null dashboard shows that signing in with the new password succeeded.
        assertNotNull(loaded(open(next, DashboardActivity.class)));
    }

    @Test
    public void weakOrUnmatchedPasswordsAndAWrongCurrentOneChangeNothing()
    {
        SecuritySettingsPasswordActivity screen = openPasswordChange();
        // With no digit, the new-password field is flagged and the tooltip names the missing
        // number.
        save(screen, "Passw0rd!", "NoDigits#", "NoDigits#");
        assertTrue(screen.newPasswordField.getErrorState());
        assertEquals(screen.getString(R.string.registration_password_no_number), screen.tooltipLayout.getErrorTip());
        // This one has a digit but still breaks the rules, so the general invalid tip shows
        // instead.
        save(screen, "Passw0rd!", "Sh0rt#", "Sh0rt#");
        assertEquals(screen.getString(R.string.registration_password_invalid), screen.tooltipLayout.getErrorTip());
        // Both values are valid but differ in one character, so only the confirm field is flagged
        // and the new field's earlier error is cleared.
        save(screen, "Passw0rd!", "Better#Pass9", "Better#Pass8");
        assertTrue(screen.confirmPasswordField.getErrorState());
        assertFalse(screen.newPasswordField.getErrorState());
        // the server refuses a wrong current password
        save(screen, "Wrong#Pass1", "Better#Pass9", "Better#Pass9");
        // A wrong current password is caught only after the server replies, so the test waits; the
        // screen stays open and nothing is saved.
        assertTrue(await(() -> screen.oldPasswordField.getErrorState()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void fingerprintSignInKeepsThePasswordEncrypted() throws Exception
    {
        SettingsHomeActivity settings = openSettings();
        // a phone with a fingerprint reader, one finger enrolled, and its key store
        DeviceKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        // The fingerprint feature, detected hardware and one enrolled finger are all set before
        // the security screen is opened.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        tap(settings, R.id.layout_security_settings);
        SecuritySettingsActivity security = follow(SecuritySettingsActivity.class);
        // Switching fingerprint sign-in on starts the setup screen, whose result must be handed
        // back before the switch turns on.
        security.fingerprintSwitch.performClick();
        Intent intent = awaitStarted();
        SecuritySettingsFingerprintActivity setup = open(intent, SecuritySettingsFingerprintActivity.class);
        // a wrong password is flagged and stores nothing
        type(setup, R.id.edt_password, "Wrong#Pass1");
        tap(setup, R.id.tv_ok);
        assertTrue(await(() -> setup.passwordField.getErrorState()));
        // A rejected password leaves the stored fingerprint data empty.
        assertTrue(android.text.TextUtils.isEmpty(CoreServices.getUserState().getFingerprintLoginData()));
        type(setup, R.id.edt_password, "Passw0rd!");
        tap(setup, R.id.tv_ok);
        assertTrue(await(setup::isFinishing));
        shadowOf(security).receiveResult(intent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        // The switch shows checked only after the setup result has been delivered.
        assertTrue(security.fingerprintSwitch.isChecked());
        // what the fingerprint sign-in decrypts is the password
        String stored = CoreServices.getUserState().getFingerprintLoginData();
        // The stored value holds space-separated fields; the cipher is built from the whole string
        // and then decrypts the first field, which is Base64-decoded ciphertext.
        javax.crypto.Cipher cipher = security.fingerprintUtil.createDecryptCipher(stored);
        assertEquals("Passw0rd!", new String(cipher.doFinal(Base64.decode(stored.split(" ")[0], Base64.DEFAULT))));
    }
}
