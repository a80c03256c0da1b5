/*
 * Bonus quiz record combining an OOW session, the quiz, and a result code with its text.
 */
package com.aldania.core.data.gdc;

public class BonusQuizFields {
    public OOWSessionFields Session;
    public OOWQuizFields BonusQuiz;
    public int QuizResultCode;
    public String QuizResultText;
}
