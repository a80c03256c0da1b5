/*
 * Covers card activation up to user creation. Every test enters through cardScreen, which clears
 * the registration session, resets BankServer and starts the app, so no state carries over between
 * tests. The card number given to checkCard decides the path: a new card goes to user creation, a
 * registered card with no user goes to its owner's SSN and date of birth, and a card sent to a
 * returning customer goes to the prospect screen. createUser, cardScreen, fill and dialogShows are
 * package-visible because RegistrationStepsTest uses them too.
 */
package com.aldania.core.activity.registration;

import android.os.Looper;
import android.widget.EditText;

import com.aldania.core.AppStart;
import com.aldania.core.activity.ScreenFlow;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.SessionManager;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Card activation and registration from the app's start: a new card that passes the check against
 * the bank server stand-in goes on to creating the user (RegistrationStepsTest follows it to the
 * end), whose user ID must not be taken; a registered card no
 * user holds goes through its owner's SSN and date of birth to the new user, who signs in; a new
 * card the bank sent a returning customer is registered to them by their SSN, date of birth and a
 * new PIN, and its new user signs in, while an SSN not theirs is refused; an SSN
 * not the owner's is marked; a card number the server refuses shows its message; a card number
 * short of 16 digits keeps Next off.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest
{
    @Test
    public void takenUserIdIsRefused()
    {
        checkCard("5555555555554444");
        CreateUserActivity create = createUser("alex.morgan");
        // The server already holds a user with this ID.
        assertTrue(ScreenFlow.await(() -> dialogShows(create.getString(R.string.create_user_error_existed_user_id))));
    }

    @Test
    public void cardFailingTheCheckShowsInvalidCardNumber()
    {
        // 16 digits pass the screen's rule, the server's card check refuses them
        ValidateCardActivity card = checkCard("5555555555554443");
        assertTrue(ScreenFlow.await(() -> dialogShows(card.getString(R.string.reg_flow_invalid_card_number))));
        // Nothing opened after the refusal.
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void registeredCardsOwnerCreatesTheOnlineUser()
    {
        // 7788 matches the owner's SSN digits on the server; ownerCheck with 1234 below does not.
        ownerCheck("7788");
        createUser("rene.park");
        // the new user signs in from the welcome screen to the card's account
        ScreenFlow.follow(PreLoginWelcomeActivity.class).onLoginClick(null);
        LoginUserActivity login = ScreenFlow.follow(LoginUserActivity.class);
        ScreenFlow.loaded(ScreenFlow.open(ScreenFlow.signIn(login, "rene.park", "Str0ngPass#9"), DashboardActivity.class));
    }

    @Test
    public void returningCustomerRegistersTheNewCard()
    {
        // 8831 matches the returning customer's SSN digits; 1234 in the test below does not.
        prospectCheck("8831");
        createUser("lee.grant");
        // the new user goes straight to sign-in, to the new card's account
        LoginUserActivity login = ScreenFlow.follow(LoginUserActivity.class);
        ScreenFlow.loaded(ScreenFlow.open(ScreenFlow.signIn(login, "lee.grant", "Str0ngPass#9"), DashboardActivity.class));
    }

    @Test
    public void ssnNotTheReturningCustomersIsRefused()
    {
        ValidateProspectSSNDOBActivity prospect = prospectCheck("1234");
        assertTrue(ScreenFlow.await(() -> dialogShows(prospect.getString(R.string.registration_validate_prospect_validation_failed_error))));
        assertNull(shadowOf(prospect).getNextStartedActivity());
    }

    @Test
    public void ssnNotTheOwnersIsMarked()
    {
        ValidateSSNDOBActivity owner = ownerCheck("1234");
        // The refusal shows as an error state on the SSN field rather than as a dialog, and that
        // state is polled through the method reference.
        assertTrue(ScreenFlow.await(owner.last4SsnInput::getErrorState));
        assertNull(shadowOf(owner).getNextStartedActivity());
    }

    @Test
    public void shortCardNumberKeepsNextOff()
    {
        // Built on its own, without the app's start, because only the screen's own rule is under
        // test.
        ValidateCardActivity card = Robolectric.buildActivity(ValidateCardActivity.class).setup().get();
        // Only 15 digits, one short of the 16 that turn Next on.
        fill(card, "555555555555444", "12", "30", "123");
        assertFalse(card.nextButton.isEnabled());
    }

    /** On the screen that opens next, creates the user with the password Str0ngPass#9. */
    static CreateUserActivity createUser(String userId)
    {
        CreateUserActivity create = ScreenFlow.follow(CreateUserActivity.class);
        create.userIdInput.setText(userId);
        create.passwordInput.setText("Str0ngPass#9");
        create.confirmPasswordInput.setText("Str0ngPass#9");
        // Only the press is asserted here; callers check what follows it.
        assertTrue(shadowOf(create.nextButton).checkedPerformClick());
        return create;
    }

    /** Checks the registered card of an account no user holds, then its owner's SSN and date of birth. */
    private static ValidateSSNDOBActivity ownerCheck(String ssnLast4)
    {
        // A card the server holds as registered to an account that no online user holds.
        checkCard("4000056655665556");
        ValidateSSNDOBActivity owner = ScreenFlow.follow(ValidateSSNDOBActivity.class);
        owner.last4SsnInput.setText(ssnLast4);
        owner.dobInput.setText("06/02/1984");
        // The Next handler is called directly, with the decor view as the clicked view.
        owner.onNextClick(owner.getWindow().getDecorView());
        return owner;
    }

    /** Checks a new card the bank sent a returning customer, then their SSN and date of birth with a new PIN. */
    private static ValidateProspectSSNDOBActivity prospectCheck(String ssnLast4)
    {
        checkCard("4012888888881881");
        ValidateProspectSSNDOBActivity prospect = ScreenFlow.follow(ValidateProspectSSNDOBActivity.class);
        prospect.ssnInput.setText(ssnLast4);
        prospect.dobInput.setText("03/14/1979");
        prospect.createPinInput.setText("2580");
        prospect.confirmPinInput.setText("2580");
        prospect.onNextClick(prospect.getWindow().getDecorView());
        return prospect;
    }

    /** From the app's start (whose remote config turns card activation in the app on): the welcome screen's "have a card" tap. */
    static ValidateCardActivity cardScreen()
    {
        // Clearing the registration session and resetting the server come first, so state from an
        // earlier test can't carry into this one.
        RegistrationV2Manager.clearSession();
        BankServer.reset();
        PreLoginWelcomeActivity welcome = (PreLoginWelcomeActivity) ScreenFlow.startApp();
        // the welcome screen opens the pre-login session the steps after the card check run in
        assertTrue(ScreenFlow.await(SessionManager.instance::hasAccessToken));
        // Called with no view, as the welcome screen's tap would call it.
        welcome.haveACard(null);
        return ScreenFlow.follow(ValidateCardActivity.class);
    }

    /** From the app's start, checks the card on the activation screen. */
    private static ValidateCardActivity checkCard(String number)
    {
        ValidateCardActivity card = cardScreen();
        fill(card, number, "12", "30", "123");
        assertTrue(shadowOf(card.nextButton).checkedPerformClick());
        return card;
    }

    static boolean dialogShows(String message)
    {
        // False when no dialog has been shown. Otherwise true when message is among the texts that
        // AppStart.texts gathers from the latest dialog's views.
        return ShadowDialog.getLatestDialog() != null
                && AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message);
    }

    static void fill(ValidateCardActivity card, String number, String month, String year, String cvv)
    {
        ((EditText) card.findViewById(R.id.edt_card_number)).setText(number);
        ((EditText) card.findViewById(R.id.edt_card_expire_month)).setText(month);
        ((EditText) card.findViewById(R.id.edt_card_expire_year)).setText(year);
        ((EditText) card.findViewById(R.id.edt_card_cvv)).setText(cvv);
        // Runs the work the input changes queued on the main thread, so the Next button's enabled
        // state is current when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
