package com.aldania.core.activity.login;

import android.content.Intent;

import com.aldania.core.activity.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldania.core.activity.ScreenFlow.*;
import static org.junit.Assert.*;

/**
 * A user the server challenges (an unknown device) answers the security question it asks, then
 * reaches the dashboard; a wrong answer keeps the user on the question with the retry message.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInChallengeTest
{
    @Test
    public void securityQuestionCompletesTheSignIn()
    {
        LoginUserActivity login = openSignIn();
        LoginSecurityQuestionActivity question = open(signIn(login, "sam.lee", "Secret#22"), LoginSecurityQuestionActivity.class);
        assertEquals("What is your favorite color?",
                ((android.widget.TextView) question.findViewById(com.greendot.walmart.prepaid.R.id.txt_question)).getText().toString());
        question.answerEditText.setText("blue");
        question.submitClickListener.onClick(null);
        Intent next = awaitStarted();
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongAnswerShowsTheRetryMessage()
    {
        LoginUserActivity login = openSignIn();
        LoginSecurityQuestionActivity question = open(signIn(login, "sam.lee", "Secret#22"), LoginSecurityQuestionActivity.class);
        question.answerEditText.setText("green");
        question.submitClickListener.onClick(null);
        assertTrue(awaitShown(question.errorText));
    }
}
