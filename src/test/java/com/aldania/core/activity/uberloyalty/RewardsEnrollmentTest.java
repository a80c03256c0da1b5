/*
 * Signs in against a seeded bank, opens rewards enrollment directly, and waits for the rewards to
 * load with their two required agreements. It then signs up and expects the confirmation screen to
 * follow. The seededBank rule prepares the server before each test.
 */
package com.aldania.core.activity.uberloyalty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;

/**
 * The partner rewards enrollment after sign-in (the dashboard opens it for an account with the
 * partner's subscription) against the bank server stand-in: the rewards and their agreements
 * load, signing up accepts them and confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsEnrollmentTest
{
    @Rule
    public final TestRule seeded = seededBank();

    @Test
    public void signUpAcceptsTheAgreements()
    {
        signedIn();
        EnrollmentActivity enroll = Robolectric.buildActivity(EnrollmentActivity.class).setup().get();
        assertTrue(until(() -> enroll.rewards != null && enroll.rewards.mRequiredAgreements.size() == 2));
        enroll.onSignUpClick(null);
        follow(EnrollmentConfirmationActivity.class);
    }
}
