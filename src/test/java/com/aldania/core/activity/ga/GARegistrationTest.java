/*
 * Drives three GA registration screens under Robolectric. A helper fills the card screen, clicks
 * the title bar's right button and idles the main looper; with the bank server started a valid
 * card leads on to the login-info step, while a short number is turned down before any request.
 * The identity quiz is built by hand in the registration data manager before its screen is
 * created, then one choice per question is clicked and the answers submitted.
 */
package com.aldania.core.activity.ga;

import android.os.Looper;
import android.widget.ListView;

import com.aldania.core.activity.ScreenFlow;
import com.aldania.core.activity.ga.registration.GARegistrationCardInfoActivity;
import com.aldania.core.activity.ga.registration.GARegistrationIdentityQuestionActivity;
import com.aldania.core.activity.ga.registration.GARegistrationLoginInfoActivity;
import com.aldania.core.data.gdc.OOWChoicesFields;
import com.aldania.core.data.gdc.OOWQuestionsFields;
import com.aldania.core.data.gdc.OOWQuizFields;
import com.aldania.core.data.gdc.QuizFields;
import com.aldania.core.service.CoreServices;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import bankserver.BankServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * GA registration: the card screen checks the card with the bank server stand-in and goes on to
 * the login-info step; a card number too short for the card type is refused on the screen; an
 * identity quiz of four questions is shown and its answers are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GARegistrationTest
{
    @Test
    public void checkedCardGoesOnToTheLoginInfoStep()
    {
        // Resets the process state before the server is started for the app, so the card check
        // goes to it.
        ScreenFlow.freshProcess();
        BankServer.startForApp();
        GARegistrationCardInfoActivity card = submit("5555555555554444", "123");
        ScreenFlow.follow(GARegistrationLoginInfoActivity.class);
        assertTrue(card.isFinishing());
    }

    @Test
    public void shortCardNumberIsRefusedOnTheScreen()
    {
        // No server is started here; the refusal must come from the screen itself.
        GARegistrationCardInfoActivity card = submit("555555", "123");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No progress dialog was ever created, so no request went out.
        assertNull(card.progressDialog);
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void fourIdentityQuestionsAreShownAndAnswered()
    {
        QuizFields quiz = new QuizFields();
        quiz.OOWQuiz = new OOWQuizFields();
        quiz.OOWQuiz.OOWQuestions = new ArrayList<>();
        for (int q = 1; q <= 4; q++) {
            OOWQuestionsFields question = new OOWQuestionsFields();
            question.Id = "q" + q;
            question.Text = "Question " + q;
            question.OOWChoices = new ArrayList<>();
            for (String text : new String[] {"Yes", "No"}) {
                OOWChoicesFields choice = new OOWChoicesFields();
                // Choice ids join the question id and the choice text, e.g. q1Yes and q1No.
                choice.Id = question.Id + text;
                choice.Text = text;
                question.OOWChoices.add(choice);
            }
            quiz.OOWQuiz.OOWQuestions.add(question);
        }
        // Stored before the screen is built, so the screen finds the questions when it is set up.
        CoreServices.instance.registrationDataManager.quizFields = quiz;
        BankServer.startForApp();
        GARegistrationIdentityQuestionActivity screen = Robolectric.buildActivity(GARegistrationIdentityQuestionActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // each question: its row, its two choices and a spacer
        assertEquals(16, list.getCount());
        // Rows 1, 5, 9 and 13 are each question's first choice, "Yes"; the question rows sit at 0,
        // 4, 8 and 12.
        for (int row = 1; row < 16; row += 4) {
            // A fresh row view from the adapter is passed, with the row index as both position and
            // id.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        screen.titleBar.getRightButton().performClick();
        // the answers go out for verification
        assertTrue(screen.progressDialog.isShowing());
    }

    private static GARegistrationCardInfoActivity submit(String number, String cvv)
    {
        GARegistrationCardInfoActivity card = Robolectric.buildActivity(GARegistrationCardInfoActivity.class).setup().get();
        card.cardNumberEdit.setText(number);
        card.cvvEdit.setText(cvv);
        card.titleBar.getRightButton().performClick();
        // Runs the work the click posted, such as showing a dialog or starting a screen, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }
}
