/*
 * Quiz result: the quiz, an int result code, result text and session data.
 */
package com.zenlero.data.gdc;

public class QuizFields
{
	public OOWQuizFields OOWQuiz;
	public int QuizResultCode;
	public String QuizResultText;
	public OOWSessionFields Session;
}
