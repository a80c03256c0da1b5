/*
 * Request carrying quiz answers, a quiz ID and session data for answer verification.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.Iterables;

import java.util.ArrayList;

public class OOWAnswerVerifyRequest
{
	public ArrayList<QuizAnswerFields> QuizAnswers;
	public String QuizId;
	public OOWSessionFields Session;

	public OOWAnswerVerifyRequest()
	{
	}

	/**
	 * Passes the answers through Iterables.copyAll and then Iterables.toGDArray before storing
	 * them, and stores a copy of the session so this request never shares that OOWSessionFields
	 * object with the caller; a null session stays null.
	 */
	public OOWAnswerVerifyRequest(ArrayList<QuizAnswerFields> quizAnswers,
			String quizId, OOWSessionFields sessionFields)
	{
		QuizAnswers = Iterables.toGDArray(Iterables.copyAll(quizAnswers));
		QuizId = quizId;
		if (sessionFields != null)
			Session = sessionFields.copy();
		else
			Session = null;
	}
}
