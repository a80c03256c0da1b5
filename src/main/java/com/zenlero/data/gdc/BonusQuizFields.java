package com.zenlero.data.gdc;

/**
 * Groups a bonus quiz, its session and its result.
 */
public class BonusQuizFields
{
    // Quiz
    public OOWQuizFields BonusQuiz;

    // Session
    public OOWSessionFields Session;

    // Quiz Result Code
    public int QuizResultCode;

    // Quiz Result Text
    public String QuizResultText;
}
