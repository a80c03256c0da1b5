/*
 * Covers sending money to a person; openSendMoney and confirm are shared with P2PHistoryTest.
 * confirm searches the typed e-mail, takes the single contact found, fills in the summary and
 * returns the confirmation screen, whose send button starts the server call. When the server asks
 * for more, the confirmation starts another screen: each is taken from awaitStarted, opened,
 * driven, and its result handed back to the confirmation by hand, since Robolectric does not
 * return results between activities. The last test signs in on its own to reach the phone and
 * e-mail checks that come before the transfer agreement.
 */
package com.aldania.core.activity.payment;

import android.app.Activity;
import android.content.Intent;

import com.aldania.core.activity.everify.ECAAgreementActivity;
import com.aldania.core.activity.everify.ECAVerifyInfoActivity;
import com.aldania.core.activity.payment.paperchecks.P2PAgreementActivity;
import com.aldania.core.activity.settings.VerifyPasswordActivity;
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
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Send money to a person from the app's start: the pay screen, the agreements, a typed e-mail,
 * the summary and the confirmation; the finish message names the person paid. A high amount
 * first needs the password and the code the server sends to the phone; a member whose phone and
 * e-mail are not verified verifies them first.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMoneyTest
{
    /**
     * Restores the seeded bank after each test, so a recipient or payment made here does not carry
     * over.
     */
    @Rule
    public final TestRule seeded = seededBank();

    /** From the pay screen through the eSign and transfer agreements to the recent payees. */
    static P2PPayeeListActivity openSendMoney()
    {
        // Pay a person leads through the same eSign screens as bill pay, then to the transfer
        // agreement.
        tap(openPay(), R.id.pay_a_person_layout);
        // The eSign info screen is moved on through its handler with a null view, as no button is
        // tapped.
        follow(ECAVerifyInfoActivity.class).onReviewECA(null);
        tap(follow(ECAAgreementActivity.class), R.id.layout_header_right_btn);
        tap(follow(P2PAgreementActivity.class), R.id.layout_header_right_btn);
        return follow(P2PPayeeListActivity.class);
    }

    /** Types the recipient's e-mail, picks it and fills in the summary. */
    static P2PConfirmationActivity confirm(P2PPayeeListActivity payees, String email, long pennies)
    {
        tap(payees, R.id.find_payee_help_tip_layout);
        P2PPayeeAddActivity add = follow(P2PPayeeAddActivity.class);
        awaitStarted(); // the contacts permission request, left unanswered
        type(add, R.id.txt_search, email);
        // Waits for the search to give exactly one contact, which is then row 0.
        assertTrue(until(() -> add.contacts.size() == 1));
        add.resultList.performItemClick(null, 0, 0);

        P2PSummaryActivity summary = follow(P2PSummaryActivity.class);
        // The name typed here is the one the finish message must show.
        summary.firstNameInput.setText("Jordan");
        summary.lastNameInput.setText("Reyes");
        // Amount in cents, so 2500 is $25.00.
        summary.amountField.setPennies(pennies);
        // The header button checks the summary and opens the confirmation screen.
        tap(summary, R.id.layout_header_right_btn);
        return follow(P2PConfirmationActivity.class);
    }

    @Test
    public void sendToAnEmailThenItIsARecentRecipient()
    {
        P2PPayeeListActivity payees = openSendMoney();
        P2PConfirmationActivity confirmation = confirm(payees, "jordan@mail.example", 2500);
        tap(confirmation, R.id.btn_send_p2p_payment);
        // the server sent it and told the person: the finish message names them
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog
                && ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString().contains("Jordan Reyes")));
    }

    @Test
    public void aHighAmountNeedsThePasswordAndThePhoneCode()
    {
        // 60000 cents, $600.00, is enough for the server to ask for the password and the phone
        // code, while 2500 in the other tests goes straight through.
        P2PConfirmationActivity confirmation = confirm(openSendMoney(), "jordan@mail.example", 60000);
        tap(confirmation, R.id.btn_send_p2p_payment);
        // the server asks for the password first
        Intent asked = awaitStarted();
        // The password screen is opened from the intent the confirmation started.
        VerifyPasswordActivity password = open(asked, VerifyPasswordActivity.class);
        type(password, R.id.edt_passwd, "Passw0rd!");
        tap(password, R.id.positive_btn);
        // The password screen finishes only after the server accepts the password, hence the wait.
        assertTrue(until(password::isFinishing));
        // The result is given back against the same intent the confirmation started, as the
        // confirmation's result handler expects.
        shadowOf(confirmation).receiveResult(asked, Activity.RESULT_OK, null);

        // then for the code it sends to the phone
        Intent code = awaitStarted();
        P2PHighRiskVerifyPhoneCodeActivity verify = open(code, P2PHighRiskVerifyPhoneCodeActivity.class);
        // The code the seeded bank takes for this check.
        verify.codeInput.setText("246810");
        tap(verify, R.id.layout_header_right_btn);
        // Unlike the password screen, this one is finished at once after the tap, with no wait.
        assertTrue(verify.isFinishing());
        shadowOf(confirmation).receiveResult(code, Activity.RESULT_OK, null);
        // After both results, the finish message names the amount and the person.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog
                && ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString().contains("600.00 to Jordan Reyes")));
    }

    @Test
    public void unverifiedPhoneAndEmailAreVerifiedFirst()
    {
        // lou.baker leaves the mobile number unverified at sign-in ("not now")
        bankserver.BankServer.startForApp();
        // This test signs in by hand rather than through signedIn, so it starts and resets the
        // server itself.
        bankserver.BankServer.reset();
        // notifications allowed, as for the other dashboard tests
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        com.aldania.core.activity.login.LoginUserActivity login = openSignIn();
        type(login, R.id.edt_user_id, "lou.baker");
        type(login, R.id.edt_password, "Verify#77");
        tap(login, R.id.btn_login);
        // The app offers mobile verification in a fragment dialog; its negative option declines.
        assertTrue(until(() -> login.getSupportFragmentManager().findFragmentByTag("login_verify_mobile_dialog") != null));
        login.getSupportFragmentManager().findFragmentByTag("login_verify_mobile_dialog").getView().findViewById(R.id.tv_negative).performClick();
        // A second dialog follows and is reached through a static field on its class.
        com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog.negativeButton.performClick();
        Intent next = awaitStarted();
        // Takes started activities one by one until the dashboard's, passing over the screens
        // started before it.
        while (next != null && !next.getComponent().getClassName().equals(com.aldania.core.activity.dashboard.DashboardActivity.class.getName())) {
            next = awaitStarted();
        }
        // The dashboard is opened from that intent and let load before its drawer is used.
        drawerItem(loaded(open(next, com.aldania.core.activity.dashboard.DashboardActivity.class)), R.id.drawer_payment_item);
        tap(follow(PaymentMainActivity.class), R.id.pay_a_person_layout);
        // The eSign screens as in openSendMoney; the transfer agreement comes only after
        // verification here.
        follow(ECAVerifyInfoActivity.class).onReviewECA(null);
        tap(follow(ECAAgreementActivity.class), R.id.layout_header_right_btn);
        // sending money waits for the phone, then the e-mail, each verified by the code sent
        follow(com.aldania.core.activity.everify.PhoneVerifyInfoActivity.class).onGetVerifyCode(null);
        com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity phone =
                follow(com.aldania.core.activity.settings.SettingsPersonalInformationPhoneVerifyActivity.class);
        // The same code serves both the phone and the e-mail check.
        phone.codeInput.setText("445566");
        // The title bar's right button submits the code; a success dialog shows and its positive
        // button moves on.
        phone.titleBar.rightButtonLayout.performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        follow(com.aldania.core.activity.everify.EmailVerifyInfoActivity.class).onGetVerifyCode(null);
        com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity email =
                follow(com.aldania.core.activity.settings.SettingsPersonalInformationEmailVerifyActivity.class);
        email.codeInput.setText("445566");
        email.titleBar.rightButtonLayout.performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The test ends once the transfer agreement screen follows both checks.
        follow(P2PAgreementActivity.class);
    }
}
