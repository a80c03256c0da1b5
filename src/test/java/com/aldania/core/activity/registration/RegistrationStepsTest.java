/*
 * Walks the registration form and the screens after it. Every test starts afresh through openForm,
 * which checks a card and creates a user with RegistrationTest's helpers. fill completes every
 * required field, verifyCodeStep sends and confirms a mobile code, and submitFormWithSsn submits
 * with the mobile check turned off in the remote config. Results that depend on the server are
 * awaited with ScreenFlow.await. Codes the server texts are read back from BankServer, so a test
 * types exactly what was sent.
 */
package com.aldania.core.activity.registration;

import android.text.Editable;
import android.text.format.DateFormat;
import android.view.View;

import com.aldania.core.activity.ScreenFlow;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RegistrationV2Manager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import bankserver.BankServer;

import static com.aldania.core.activity.registration.RegistrationTest.dialogShows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration from the app's start: a new card checked, its user created, the filled form (with
 * the mobile number verified by the code the server texts) registers the card and ends on the
 * congratulation screen, after which the new user signs in, against the bank server stand-in.
 * Then the rules: a child's date of birth locks registration out, a minor the server refuses is
 * sent back to the form, an address the server can't
 * find is sent back, one it corrects is offered and taken, a wrong code is refused, an identity the
 * bank's check declines ends on the CIP negative screen, whose button leads back to the start.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationStepsTest
{
    @Test
    public void filledFormEndsOnCongratulation()
    {
        VerifyMFACodeActivity verify = verifyCodeStep();
        String text = BankServer.bank().lastTextTo("5125550111");
        // The code is the last six characters of the text sent to the number fill typed, so
        // changing that number in fill means changing it here too.
        verify.codeInput.setText(text.substring(text.length() - 6));
        verify.continueButton.performClick();
        // Putting off direct deposit leads on to the congratulation screen.
        ScreenFlow.follow(SignupDirectDepositActivity.class).onSignUpLaterClick(null);
        CongratulationActivity done = ScreenFlow.follow(CongratulationActivity.class);
        // Polled, because the charge text may not be filled in yet when the screen first shows.
        assertTrue(ScreenFlow.await(() -> done.monthlyChargeText.getText().toString().contains("5.94")));
        // the new user signs in to the new card's account
        assertTrue(shadowOf((View) done.findViewById(R.id.btn_continue)).checkedPerformClick());
        LoginUserActivity login = ScreenFlow.follow(LoginUserActivity.class);
        // Sign-in uses the password createUser set, and it must reach a DashboardActivity.
        ScreenFlow.loaded(ScreenFlow.open(ScreenFlow.signIn(login, "jo.new", "Str0ngPass#9"), DashboardActivity.class));
    }

    @Test
    public void wrongCodeIsRefused()
    {
        VerifyMFACodeActivity verify = verifyCodeStep();
        String text = BankServer.bank().lastTextTo("5125550111");
        // Keeps the first five digits and changes the last one: a final 9 becomes 0 and any other
        // digit becomes 9, so the typed code always differs. For example, a text ending 123457
        // gives 123459.
        verify.codeInput.setText(text.substring(text.length() - 6, text.length() - 1) + (text.endsWith("9") ? "0" : "9"));
        verify.continueButton.performClick();
        assertTrue(ScreenFlow.awaitShown(verify.errorText));
        assertEquals(verify.getString(R.string.mfa_receive_code_not_match), verify.errorText.getText().toString());
        // No next screen was started, so the flow stays on the code step.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void childsBirthDateLocksRegistrationOut()
    {
        RegistrationFormActivity form = openForm();
        // Ten years before today, formatted MM/dd/yyyy for the date field. The dialog is checked
        // at once, without await, because the form decides this case itself.
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        fill(form, DateFormat.format("MM/dd/yyyy", tenYearsAgo).toString(), "12 Oak St");
        form.onContinueClick(form.continueButton);
        assertTrue(dialogShows(form.getString(R.string.registration_form_error_coppa_lockout)));
        // The lockout is recorded on the registration manager as well as shown.
        assertTrue(form.registrationManager.isCoppaLocked());
    }

    @Test
    public void minorRefusedByTheServerGoesBackToTheForm()
    {
        RegistrationFormActivity form = openForm();
        // Turned off so that continuing goes to the server's checks rather than to the code step.
        mobileCheckOff();
        Calendar fifteenYearsAgo = Calendar.getInstance();
        fifteenYearsAgo.add(Calendar.YEAR, -15);
        // old enough for the form's own check, too young for a card of one's own
        fill(form, DateFormat.format("MM/dd/yyyy", fifteenYearsAgo).toString(), "12 Oak St");
        form.onContinueClick(form.continueButton);
        assertTrue(ScreenFlow.await(() -> dialogShows(form.getString(R.string.registration_birth_error_invalid))));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        RegistrationFormActivity again = ScreenFlow.follow(RegistrationFormActivity.class);
        assertTrue(again.skipMobileVerification);
        assertTrue(ScreenFlow.await(() -> again.agreementsResponse != null));
    }

    @Test
    public void addressTheServerCannotFindIsSentBack()
    {
        RegistrationFormActivity form = openForm();
        // An address with no house number, which the server reports as not existing.
        fill(form, "04/17/1990", "Oak St");
        form.onContinueClick(form.continueButton);
        assertTrue(ScreenFlow.await(() -> dialogShows(form.getString(R.string.registration_address_does_not_exist))));
        // addressAttempts counts refused addresses; one refusal gives 1.
        assertEquals(1, form.addressAttempts);
    }

    @Test
    public void addressTheServerCorrectsIsOfferedAndTaken()
    {
        RegistrationFormActivity form = openForm();
        mobileCheckOff();
        // The server answers this street with the corrected form 12 OAK ST.
        fill(form, "04/17/1990", "12 Oak Street");
        form.onContinueClick(form.continueButton);
        assertTrue(ScreenFlow.await(() -> dialogShows(form.getString(R.string.registration_address_misspelled))));
        HoloDialog offer = (HoloDialog) ShadowDialog.getLatestDialog();
        // messageText2 holds the suggested address.
        assertTrue(offer.messageText2.getText().toString().contains("12 OAK ST"));
        offer.positiveButton.performClick();
        ScreenFlow.follow(SignupDirectDepositActivity.class);
        // Taking the offer writes the corrected line into the register card request that the
        // manager's single instance holds.
        assertEquals("12 OAK ST", RegistrationV2Manager.getInstance().registerCardRequest.address.addresslineone);
    }

    @Test
    public void identityTheBankDeclinesEndsOnCipNegative()
    {
        // an SSN the form takes, whose identity the bank's check declines
        submitFormWithSsn("123450002");
        CIPNegativeActivity cip = ScreenFlow.follow(CIPNegativeActivity.class);
        // the decline's one button leads back to the start
        assertTrue(shadowOf((View) cip.findViewById(R.id.btn_continue)).checkedPerformClick());
        ScreenFlow.follow(PreLoginWelcomeActivity.class);
    }

    @Test
    public void identityQuestionsAnsweredEndOnCongratulation()
    {
        // an SSN whose identity the bank's check asks two questions about
        submitFormWithSsn("123450001");
        RegisterOOWActivity oow = ScreenFlow.follow(RegisterOOWActivity.class);
        // rows: question, its three choices, a divider, the next question, its three choices;
        // the right answers are Lamar Blvd (row 2) and Travis (row 6)
        answer(oow, 2);
        answer(oow, 6);
        assertTrue(shadowOf(oow.continueButton).checkedPerformClick());
        ScreenFlow.follow(SignupDirectDepositActivity.class).onSignUpLaterClick(null);
        ScreenFlow.follow(CongratulationActivity.class);
    }

    @Test
    public void percentDeletedDownToItsSignEmptiesTheField()
    {
        // The same SSN fill uses, which the bank's check passes, so the flow goes straight to
        // direct deposit.
        submitFormWithSsn("123456789");
        SignupDirectDepositActivity deposit = ScreenFlow.follow(SignupDirectDepositActivity.class);
        // Picking the percent option comes first. After 5 is typed, the field reads 5 followed by
        // the percent sign the field adds.
        deposit.percentPerPaycheckRadio.performClick();
        deposit.percentPerPaycheckField.setText("5");
        // the user deletes the number, and only the percent sign is left
        Editable percent = deposit.percentPerPaycheckField.getText();
        // Deletes everything but the last character. For 5% that removes the 5 and leaves the %,
        // which the field must then clear to empty while Continue stays off.
        percent.delete(0, percent.length() - 1);
        assertEquals("", deposit.percentPerPaycheckField.getText().toString());
        assertFalse(deposit.continueButton.isEnabled());
    }

    /** The filled form, without the mobile number check, with this SSN, submitted. */
    private static void submitFormWithSsn(String ssn)
    {
        RegistrationFormActivity form = openForm();
        mobileCheckOff();
        fill(form, "04/17/1990", "12 Oak St");
        // Set after fill, which typed its own SSN, so this SSN is the one submitted.
        form.ssnInput.setText(ssn);
        // pressed as the user does: checkedPerformClick refuses a button that is off or hidden
        assertTrue(shadowOf(form.continueButton).checkedPerformClick());
    }

    /** Taps the answer row at this position of the identity questions' list, as the user does. */
    private static void answer(RegisterOOWActivity oow, int row)
    {
        // Passes the row's view, position and id the way a tap on the list would; the id is taken
        // to be the row position.
        oow.listView.performItemClick(oow.listView.getChildAt(row), row, row);
    }

    /** The remote config that the app's start brought turns the mobile number check on; these steps go without it. */
    private static void mobileCheckOff()
    {
        // Overwrites the active value the app reads, so the change applies at once. Callers run it
        // before the form is continued.
        FirebaseRemoteConfig.getInstance().active.put("4", "false");
    }

    /** From the app's start, with the remote config's mobile number check on: the filled form's code step. */
    private static VerifyMFACodeActivity verifyCodeStep()
    {
        RegistrationFormActivity form = openForm();
        fill(form, "04/17/1990", "12 Oak St");
        form.onContinueClick(form.continueButton);
        SendMFACodeActivity send = ScreenFlow.follow(SendMFACodeActivity.class);
        // Sending the code goes to the server and then shows a dialog, which must be accepted
        // before the code screen opens, so it is awaited.
        send.onSendCodeClick(send.getWindow().getDecorView());
        assertTrue(ScreenFlow.await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog));
        ((HoloDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        return ScreenFlow.follow(VerifyMFACodeActivity.class);
    }

    private static void fill(RegistrationFormActivity form, String dob, String street)
    {
        form.firstNameInput.setText("Jo");
        form.lastNameInput.setText("Newman");
        form.dobInput.setText(dob);
        form.fillAddressFields(street, "", "Austin", "TX", "78701");
        form.emailInput.setText("jo.new@mail.example");
        // The mobile number is typed only if its field shows, so the same helper serves forms with
        // and without the mobile check.
        if (form.mobileInput.getVisibility() == View.VISIBLE) {
            form.mobileInput.setText("5125550111");
        }
        form.createPinInput.setText("2580");
        form.confirmPinInput.setText("2580");
        form.ssnInput.setText("123456789");
        form.agreementCheckBox.setChecked(true);
        // Continue turns on only once every field, the agreement box included, is set. The
        // assertion fails if the form gains a required field this helper does not fill.
        assertTrue(form.continueButton.isEnabled());
    }

    /** From the app's start: checks a new card, creates its user and opens the registration form. */
    public static RegistrationFormActivity openForm()
    {
        ValidateCardActivity card = RegistrationTest.cardScreen();
        // A card number that passes both the screen's rule and the server's check, and so leads on
        // to creating the user.
        RegistrationTest.fill(card, "5555555555554444", "12", "30", "123");
        assertTrue(shadowOf(card.nextButton).checkedPerformClick());
        RegistrationTest.createUser("jo.new");
        RegistrationFormActivity form = ScreenFlow.follow(RegistrationFormActivity.class);
        // Callers get the form only after its agreements have arrived.
        assertTrue(ScreenFlow.await(() -> form.agreementsResponse != null));
        return form;
    }
}
