/*
 * Bundles quiz answers, a quiz id and a session for answer verification. The full constructor
 * passes the answers through Iterables.copyElements and toGdArray, and copies the session with its
 * own copy().
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Iterables;

import java.util.ArrayList;

public class OOWAnswerVerifyRequest {
    public ArrayList<QuizAnswerFields> QuizAnswers;
    public String QuizId;
    public OOWSessionFields Session;

    public OOWAnswerVerifyRequest() {
    }

    public OOWAnswerVerifyRequest(ArrayList<QuizAnswerFields> quizAnswers, String quizId, OOWSessionFields session) {
        this.QuizAnswers = Iterables.toGdArray(Iterables.copyElements(quizAnswers));
        this.QuizId = quizId;
        // A null session stays null instead of reaching copy().
        if (session != null) {
            this.Session = session.copy();
        } else {
            this.Session = null;
        }
    }
}
