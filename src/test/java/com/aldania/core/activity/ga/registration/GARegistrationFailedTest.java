/*
 * Drives GA registration to its failure screen and checks that screen's two buttons. The shared
 * helper resets the screen flow and starts the bank server. It then fills and submits the card
 * step, drains the main looper so the next start is recorded, and feeds the login step a failed
 * service event. Each test then taps one button through checkedPerformClick, which throws when the
 * view is disabled or hidden. The assertion checks the result of the click.
 */
package com.aldania.core.activity.ga.registration;

import android.os.Looper;
import android.view.View;

import com.aldania.core.activity.ScreenFlow;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * GA registration's failure screen, after the card step (so past the first step) and a submit
 * that fails with no answer: the screen offers a refund, whose button opens the call to customer care,
 * and its Okay closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GARegistrationFailedTest
{
    @Test
    public void requestRefundOpensTheCallToCustomerCare()
    {
        GARegistrationFailedActivity failed = failedAfterTheCardStep();
        assertTrue(shadowOf((View) failed.findViewById(R.id.btn_request_refund)).checkedPerformClick());
        // The check is that the screen the tap started follows as the call to customer care; the
        // screen returned is not used.
        ScreenFlow.follow(GARegistrationCallCustomerCareActivity.class);
    }

    @Test
    public void okayClosesTheScreen()
    {
        GARegistrationFailedActivity failed = failedAfterTheCardStep();
        assertTrue(shadowOf((View) failed.findViewById(R.id.btn_okay)).checkedPerformClick());
        assertTrue(failed.isFinishing());
    }

    private static GARegistrationFailedActivity failedAfterTheCardStep()
    {
        // freshProcess runs first so every test builds the flow from the same starting state,
        // whatever an earlier test left behind.
        ScreenFlow.freshProcess();
        BankServer.startForApp();
        GARegistrationCardInfoActivity card = Robolectric.buildActivity(GARegistrationCardInfoActivity.class).setup().get();
        card.cardNumberEdit.setText("5555555555554444");
        card.cvvEdit.setText("123");
        card.titleBar.getRightButton().performClick();
        // Idling the main looper runs the work the tap posted, so the login step's start is
        // recorded before follow looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        GARegistrationLoginInfoActivity login = ScreenFlow.follow(GARegistrationLoginInfoActivity.class);
        // the registration submit (event 11) fails (status 8) with no answer
        login.onServiceEvent(11, 8, null);
        // The failed event makes the login step start the failure screen, which follow builds and
        // hands back to both tests.
        return ScreenFlow.follow(GARegistrationFailedActivity.class);
    }
}
