/*
 * Handles the response to a quiz-answer check during registration. On error it clears the
 * manager's pending quiz. On success it stores any bonus quiz as the manager's quiz fields,
 * completes registration with the response's client token and profile key, and reports success.
 */
package com.aldania.core.managers;

import com.google.gson.Gson;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.OOWAnswerVerifyResponse;
import com.aldania.core.data.gdc.QuizFields;

public class CompleteRegistrationListener implements DataManager.NetworkCallback
{
    public final RegistrationDataManager manager;

    public CompleteRegistrationListener(RegistrationDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(GdcResponse response)
    {
        manager.quizFields = null;
    }

    @Override
    public boolean isSuccess(GdcResponse re)
    {
        OOWAnswerVerifyResponse response = (OOWAnswerVerifyResponse) re;
        if (response.BonusQuiz == null)
            manager.quizFields = null;
        else
        {
            Gson gson = manager.sessionManager.gson;
            // copy the bonus quiz into a QuizFields through a JSON round trip
            manager.quizFields = gson.fromJson(gson.toJson(response.BonusQuiz), QuizFields.class);
            // The round trip carries over only the fields whose JSON names QuizFields shares with
            // the bonus quiz. The nested quiz is then set directly from the bonus quiz's own
            // BonusQuiz field.
            manager.quizFields.OOWQuiz = response.BonusQuiz.BonusQuiz;
        }

        // Runs whether or not a bonus quiz came back. completeRegistration clears the other
        // entered values but leaves quizFields as set here.
        RegistrationDataManager.completeRegistration(manager, response.ClientToken, response.ConsumerProfileKey);

        return true;
    }
}
