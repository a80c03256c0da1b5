/*
 * One quiz answer that pairs a choice ID with a question ID.
 */
package com.zenlero.data.gdc;

import com.zenlero.extension.Copyable;

public class QuizAnswerFields implements Copyable<QuizAnswerFields>
{
	public String ChoiceId;
	public String QuestionId;

	/**
	 * Returns a new object holding the same two string references, so it shares no mutable state
	 * with this one.
	 */
	@Override
	public QuizAnswerFields copy()
	{
		return new QuizAnswerFields(ChoiceId, QuestionId);
	}

	public QuizAnswerFields()
	{
	}

	public QuizAnswerFields(String choiceId, String questionId)
	{
		ChoiceId = choiceId;
		QuestionId = questionId;
	}
}
