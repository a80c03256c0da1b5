/*
 * Submits a card number and CVV on the GA card screen, using a shared submit helper that idles the
 * main looper after the title bar's right button. A full number checked by the bank server moves
 * on to the login-info step. A six-digit number is stopped on the screen with a dialog, before any
 * progress dialog or next screen.
 */
package com.aldania.core.activity.ga;

import android.os.Looper;

import com.aldania.core.activity.ScreenFlow;
import com.aldania.core.activity.ga.registration.GARegistrationCardInfoActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLoginInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * GA registration: the card screen checks the card with the bank server stand-in and goes on to
 * the login-info step; a card number too short for the card type is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GARegistrationTest
{
    @Test
    public void checkedCardGoesOnToTheLoginInfoStep()
    {
        // Only this test starts a fresh process and the server, because the short number is
        // refused without a request.
        ScreenFlow.freshProcess();
        BankServer.startForApp();
        // A 16-digit number, with a CVV that passes the screen's own checks.
        GARegistrationCardInfoActivity card = submit("5555555555554444", "123");
        ScreenFlow.follow(GARegistrationLoginInfoActivity.class);
        assertTrue(card.isFinishing());
    }

    @Test
    public void shortCardNumberIsRefusedOnTheScreen()
    {
        GARegistrationCardInfoActivity card = submit("555555", "123");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No progress dialog was created, so no request was started.
        assertNull(card.progressDialog);
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    private static GARegistrationCardInfoActivity submit(String number, String cvv)
    {
        GARegistrationCardInfoActivity card = Robolectric.buildActivity(GARegistrationCardInfoActivity.class).setup().get();
        card.cardNumberEdit.setText(number);
        card.cvvEdit.setText(cvv);
        card.titleBar.getRightButton().performClick();
        // Idling runs the work queued by the click, so the dialog or the started screen can be
        // seen right after submit returns.
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }
}
