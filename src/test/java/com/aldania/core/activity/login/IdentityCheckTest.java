/*
 * Drives sign-ins the server answers with the identity check, across the check, mobile number and
 * code screens. signInWithIdentityCheck opens each screen from the intent the previous one
 * started. Once the code screen finishes, it hands each result back by hand from the innermost
 * screen outward, so the sign-in screen moves on to the dashboard. The replaced-card test carries
 * bank state across a sign-out and two later sign-ins. It uses checkIdentity, signInAgain and
 * activateWithPin, and reads the card status straight from the bank.
 */
package com.aldania.core.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;

import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.settings.CardManageActivity;
import com.aldania.core.activity.settings.SecuritySettingsATMPinActivity;
import com.aldania.core.activity.settings.SettingsActivateCard;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.util.LptUtil;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import bankserver.BankServer;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.settings.SettingsJobsTest.reportLostCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user the server asks for the identity check at sign-in (the ValidateUser level) gives the
 * last four of the SSN and the card's CVV, confirms the mobile number with the code sent to it
 * and goes on to the dashboard; a user with no phone gets the code by e-mail instead; a replaced
 * card not yet active is activated from the check.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest
{
    @Test
    public void identityCheckGoesOnToTheDashboard()
    {
        LoginUserActivity login = openSignIn();
        // The returned dashboard is not used; the helper's own follow to the loaded dashboard is
        // the check.
        signInWithIdentityCheck(login, "kim.ortiz", "Ident#44", "6789", "417", "5125550166", "864200");
    }

    /** The SSN and CVV fields take the soft keyboard: a field of input type TYPE_NULL gets none. */
    @Test
    public void identityCheckFieldsTakeTheKeyboard()
    {
        VerifyIdentifyActivity verify = open(signIn(openSignIn(), "kim.ortiz", "Ident#44"), VerifyIdentifyActivity.class);
        // getOriginEditText reaches the plain edit text inside each custom input, where the input
        // type is set.
        assertNotEquals(InputType.TYPE_NULL, verify.ssnInput.getOriginEditText().getInputType());
        assertNotEquals(InputType.TYPE_NULL, verify.cvvInput.getOriginEditText().getInputType());
    }

    /**
     * The identity check, the mobile number and the code sent to it, each screen's result handed
     * back, on to the dashboard.
     */
    private static DashboardActivity signInWithIdentityCheck(LoginUserActivity login, String user, String password,
            String ssn, String cvv, String phone, String code)
    {
        // Each started intent is kept because receiveResult later needs the exact intent the
        // parent started.
        Intent verifyIntent = signIn(login, user, password);
        VerifyIdentifyActivity verify = open(verifyIntent, VerifyIdentifyActivity.class);
        checkIdentity(verify, ssn, cvv);
        // awaitStarted here picks up the mobile number screen the identity check started after its
        // continue click.
        Intent mobileIntent = awaitStarted();
        LoginChangeMobileActivity mobile = open(mobileIntent, LoginChangeMobileActivity.class);
        type(mobile, R.id.edt_mobile_number, phone);
        tap(mobile, R.id.btn_bottom);
        Intent codeIntent = awaitStarted();
        LoginIdentifyVerifyCodeActivity codeScreen = open(codeIntent, LoginIdentifyVerifyCodeActivity.class);
        // The code is typed only once the sending dialog is gone or was never made, so the typed
        // code is not lost to the send.
        assertTrue(await(() -> codeScreen.progressDialog == null || !codeScreen.progressDialog.isShowing()));
        codeScreen.mfaInputLayout.setInputContent(code);
        // the code is sent half a second after the keyboard hides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The code screen finishing is the sign that the code was accepted and its result set.
        assertTrue(await(codeScreen::isFinishing));
        // receiveResult matches the intent to the request the parent made, so results flow inward
        // to outward: code to mobile, mobile to check, check to sign-in.
        shadowOf(mobile).receiveResult(codeIntent, shadowOf(codeScreen).getResultCode(), shadowOf(codeScreen).getResultIntent());
        shadowOf(verify).receiveResult(mobileIntent, shadowOf(mobile).getResultCode(), shadowOf(mobile).getResultIntent());
        shadowOf(login).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        // loaded waits on the dashboard that the sign-in's handled result starts, and that
        // dashboard is returned to the callers.
        return loaded(follow(DashboardActivity.class));
    }

    private static void checkIdentity(VerifyIdentifyActivity verify, String ssn, String cvv)
    {
        verify.ssnInput.getOriginEditText().setText(ssn);
        verify.cvvInput.getOriginEditText().setText(cvv);
        // The continue click submits the SSN and CVV just set; the assert fails if the button
        // cannot be clicked.
        assertTrue(shadowOf(verify.continueButton).checkedPerformClick());
    }

    /**
     * A returning customer whose card was replaced: the identity check asks for the new card's
     * activation (10298), which the sign-in carries out (expiry, CVV and PIN) before it goes on.
     */
    @Test
    public void replacedCardIsActivatedFromTheIdentityCheck()
    {
        // The reset is needed because this test changes the card's status, which later tests must
        // not inherit.
        BankServer.reset();
        LoginUserActivity login = openSignIn();
        // Remember me is switched on so the later sign-ins find a remembered user, which
        // signInAgain relies on.
        login.rememberMeSwitch.setChecked(true);
        DashboardActivity dashboard = signInWithIdentityCheck(login, "nia.brooks", "Renew#12", "1357", "284", "5125550142", "246810");
        // the card reported lost from card management; the bank sends a replacement
        tapItem(dashboard, R.id.layout_dashboard_setting);
        tap(follow(SettingsHomeActivity.class), R.id.layout_manage_card);
        reportLostCard(follow(CardManageActivity.class));
        // After the lost report the card's status reads 2, the value the activation must later
        // move.
        assertEquals(2, BankServer.bank().cardStatus("50000006"));
        // The logout screen is built through setup only; the next start, the root, shows the
        // sign-out went through.
        Robolectric.buildActivity(LogoutUserActivity.class).setup();
        assertEquals(RootActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // signed in again, the identity check offers the new card's activation
        VerifyIdentifyActivity verify = open(signInAgain(), VerifyIdentifyActivity.class);
        checkIdentity(verify, "1357", "284");
        // The activation offer comes after the server answers, so the test polls for a showing
        // HoloDialog before reading its message.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ShadowDialog.getLatestDialog().isShowing()));
        HoloDialog offer = (HoloDialog) ShadowDialog.getLatestDialog();
        assertEquals(verify.getString(R.string.verify_identify_wrong_crv), offer.messageText.getText().toString());
        offer.positiveButton.performClick();
        SettingsActivateCard activate = follow(SettingsActivateCard.class);
        activate.expiryMonthField.performClick();
        // Each picker field starts a chooser, whose start is answered by hand with the chosen
        // option index.
        shadowOf(activate).receiveResult(awaitStarted(), Activity.RESULT_OK, new Intent().putExtra("utils_dialog_selected_option", 10));
        activate.expiryYearField.performClick();
        // The year option counts from the current year, so the chosen expiry is always 2033,
        // whenever the test runs.
        shadowOf(activate).receiveResult(awaitStarted(), Activity.RESULT_OK,
                new Intent().putExtra("utils_dialog_selected_option", 2033 - LptUtil.getCurrentYear()));
        // a wrong CVV is refused and the card stays as it was
        activate.cvvField.setText("999");
        // A null return means no showing dialog after the PIN step; the toast, not a dialog,
        // carries the refusal.
        assertNull(activateWithPin(activate));
        assertEquals(verify.getString(R.string.card_activate_invalid_input), ShadowToast.getTextOfLatestToast());
        // The status still reads 2, so the refused attempt left the card unchanged.
        assertEquals(2, BankServer.bank().cardStatus("50000006"));
        activate.cvvField.setText("284");
        HoloDialog success = activateWithPin(activate);
        assertEquals(verify.getString(R.string.settings_account_activate_card_success), success.messageText.getText().toString());
        // Only after the right CVV does the status move from 2 to 1.
        assertEquals(1, BankServer.bank().cardStatus("50000006"));
        success.positiveButton.performClick();
        assertEquals(RootActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // signed in again, the identity check passes and goes on to the mobile number
        checkIdentity(open(signInAgain(), VerifyIdentifyActivity.class), "1357", "284");
        // The check now passes without an offer, so the next start opens the mobile number screen.
        open(awaitStarted(), LoginChangeMobileActivity.class);
    }

    /** Signs nia.brooks in from a fresh start; her remembered user's welcome opens the sign-in screen itself too. */
    private static Intent signInAgain()
    {
        LoginUserActivity login = openSignIn();
        // the latest start is taken first: the welcome's own start lies under the one followed,
        // taken before the next screen's start covers it (a later fresh start would open it)
        assertEquals(LoginUserActivity.class.getName(), awaitStarted().getComponent().getClassName());
        return signIn(login, "nia.brooks", "Renew#12");
    }

    /** Activates with PIN 2580 on the PIN screen that follows; returns the success dialog, or null once the bank refused. */
    private static HoloDialog activateWithPin(SettingsActivateCard activate)
    {
        // The title bar's right button sends the expiry and CVV on to the PIN screen, which follow
        // picks up.
        activate.titleBar.rightButtonLayout.performClick();
        SecuritySettingsATMPinActivity pin = follow(SecuritySettingsATMPinActivity.class);
        pin.newPinField.setText("2580");
        pin.confirmPinField.setText("2580");
        pin.titleBar.rightButtonLayout.performClick();
        // The wait ends once the PIN request is no longer in progress, so the dialog read next is
        // its outcome.
        assertTrue(await(() -> pin.progressDialog == null || !pin.progressDialog.isShowing()));
        Dialog shown = ShadowDialog.getLatestDialog();
        // Only a showing HoloDialog counts; anything else, including no dialog at all, gives null.
        return shown instanceof HoloDialog && shown.isShowing() ? (HoloDialog) shown : null;
    }

    @Test
    public void withoutAPhoneTheCodeGoesByEmail()
    {
        LoginUserActivity login = openSignIn();
        VerifyIdentifyActivity verify = open(signIn(login, "ray.dunn", "NoPhone#88"), VerifyIdentifyActivity.class);
        // The verify-by-email text starts the code screen for a user with no phone, skipping the
        // mobile number screen.
        verify.findViewById(R.id.text_verify_identity_verify_by_email).performClick();
        LoginIdentifyVerifyCodeActivity code = follow(LoginIdentifyVerifyCodeActivity.class);
        // verifyType shows the code was sent by e-mail rather than to a phone.
        assertEquals("Email", code.verifyType);
        // the code is typed once it was sent (the sending dialog gone)
        assertTrue(await(() -> code.progressDialog == null || !code.progressDialog.isShowing()));
        code.mfaInputLayout.setInputContent("778899");
        // the code is sent a moment after it is typed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no mobile or check screens to hand results through, the code screen itself leads on
        // to the dashboard.
        loaded(follow(DashboardActivity.class));
    }
}
