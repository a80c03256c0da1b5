/*
 * Drives sign-ins the server challenges, through the security question or the code it sends. Each
 * path signs in from the start and opens the screen the sign-in started. It then submits an answer
 * or code directly through the screen's fields and listeners. Success is judged by the next start
 * being the dashboard. Failure is judged by the question's error text, or by a dialog carrying the
 * not-match message.
 */
package com.aldania.core.activity.login;

import android.content.Intent;

import com.aldania.core.AppStart;
import com.aldania.core.activity.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user the server challenges (an unknown device) answers the security question it asks, or
 * the code it sends, then reaches the dashboard; a wrong answer keeps the user on the question
 * with the retry message, a wrong code says it does not match.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInChallengeTest
{
    @Test
    public void securityQuestionCompletesTheSignIn()
    {
        LoginUserActivity login = openSignIn();
        LoginSecurityQuestionActivity question = open(signIn(login, "sam.lee", "Secret#22"), LoginSecurityQuestionActivity.class);
        // The question text comes from the server's challenge, so this checks the screen shows
        // what the server asked.
        assertEquals("What is your favorite color?",
                ((android.widget.TextView) question.findViewById(com.greendot.walmart.prepaid.R.id.txt_question)).getText().toString());
        question.answerEditText.setText("blue");
        // The listener is called with a null view, which works only as long as it ignores its
        // argument.
        question.submitClickListener.onClick(null);
        // A right answer starts the dashboard directly; no result needs handing back.
        Intent next = awaitStarted();
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void verificationCodeCompletesTheSignIn()
    {
        LoginValidateVerificationCodeActivity verify = openCodeScreen();
        verify.codeInput.setText("975310");
        // checkedPerformClick throws if the send button is disabled or hidden, and the assertion
        // checks the click was handled.
        assertTrue(shadowOf(verify.sendButton).checkedPerformClick());
        Intent next = awaitStarted();
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongCodeSaysItDoesNotMatch()
    {
        LoginValidateVerificationCodeActivity verify = openCodeScreen();
        verify.codeInput.setText("111111");
        assertTrue(shadowOf(verify.sendButton).checkedPerformClick());
        String message = verify.getString(com.greendot.walmart.prepaid.R.string.login_2fa_code_not_match);
        // The refusal arrives with the server's answer, so the test polls until a dialog holding
        // the not-match text is the latest one.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null
                && AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message)));
    }

    @Test
    public void wrongAnswerShowsTheRetryMessage()
    {
        LoginUserActivity login = openSignIn();
        LoginSecurityQuestionActivity question = open(signIn(login, "sam.lee", "Secret#22"), LoginSecurityQuestionActivity.class);
        question.answerEditText.setText("green");
        question.submitClickListener.onClick(null);
        // The wrong answer keeps the user on the same screen; awaitShown polls until its error
        // text is visible.
        assertTrue(awaitShown(question.errorText));
    }

    /** A challenged user with no security answers gets a code instead: sent, then asked for. */
    private static LoginValidateVerificationCodeActivity openCodeScreen()
    {
        LoginUserActivity login = openSignIn();
        LoginSendVerificationCodeActivity send = open(signIn(login, "jo.rivera", "Code#33"), LoginSendVerificationCodeActivity.class);
        // Sending the code is triggered with a null argument, the same as a tap that carries no
        // view.
        send.onSendCode(null);
        return follow(LoginValidateVerificationCodeActivity.class);
    }
}
