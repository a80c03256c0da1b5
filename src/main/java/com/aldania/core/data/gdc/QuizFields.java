/*
 * Quiz payload: the OOWQuizFields quiz, a result code and text, and the session.
 */
package com.aldania.core.data.gdc;

public class QuizFields {
    public OOWQuizFields OOWQuiz;
    public int QuizResultCode;
    public String QuizResultText;
    public OOWSessionFields Session;
}
