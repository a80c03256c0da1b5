package com.aldania.core.activity.registration;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.aldania.core.AppStart;
import com.aldania.core.activity.ScreenFlow;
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
 * Card activation and registration: a new card that passes the check against the bank server
 * stand-in goes on to creating the user, whose user ID must not be taken; a card number the
 * server refuses shows its message; a card number short of 16 digits keeps Next off.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest
{
    @Test
    public void newCardGoesOnToCreateTheUser()
    {
        checkCard("5555555555554444");
        Intent next = ScreenFlow.awaitStarted();
        assertNotNull(next);
        assertEquals(CreateUserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void takenUserIdIsRefused()
    {
        checkCard("5555555555554444");
        CreateUserActivity create = ScreenFlow.follow(CreateUserActivity.class);
        create.userIdInput.setText("alex.morgan");
        create.passwordInput.setText("Str0ngPass#9");
        create.confirmPasswordInput.setText("Str0ngPass#9");
        create.onCreateUser(null);
        assertTrue(ScreenFlow.await(() -> dialogShows(create.getString(R.string.create_user_error_existed_user_id))));
    }

    @Test
    public void cardFailingTheCheckShowsInvalidCardNumber()
    {
        // 16 digits pass the screen's rule, the server's card check refuses them
        ValidateCardActivity card = checkCard("5555555555554443");
        assertTrue(ScreenFlow.await(() -> dialogShows(card.getString(R.string.reg_flow_invalid_card_number))));
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void shortCardNumberKeepsNextOff()
    {
        ValidateCardActivity card = Robolectric.buildActivity(ValidateCardActivity.class).setup().get();
        fill(card, "555555555555444", "12", "30", "123");
        assertFalse(card.nextButton.isEnabled());
    }

    /** From a fresh start, checks the card on the activation screen. */
    private static ValidateCardActivity checkCard(String number)
    {
        ScreenFlow.freshProcess();
        BankServer.startForApp();
        ValidateCardActivity card = Robolectric.buildActivity(ValidateCardActivity.class).setup().get();
        fill(card, number, "12", "30", "123");
        assertTrue(card.nextButton.isEnabled());
        card.onNextClick(card.nextButton);
        return card;
    }

    private static boolean dialogShows(String message)
    {
        return ShadowDialog.getLatestDialog() != null
                && AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message);
    }

    private static void fill(ValidateCardActivity card, String number, String month, String year, String cvv)
    {
        ((EditText) card.findViewById(R.id.edt_card_number)).setText(number);
        ((EditText) card.findViewById(R.id.edt_card_expire_month)).setText(month);
        ((EditText) card.findViewById(R.id.edt_card_expire_year)).setText(year);
        ((EditText) card.findViewById(R.id.edt_card_cvv)).setText(cvv);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
