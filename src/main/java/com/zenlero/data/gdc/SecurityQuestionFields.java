package com.zenlero.data.gdc;

import com.zenlero.extension.Copyable;

/**
 * Object that defines a system-wide question.
 */
public final class SecurityQuestionFields implements Copyable<SecurityQuestionFields>
{
	/** The actual security question. */
	private final String Question;
	
	/** Unique identifier of a system-wide question. */
	private final int QuestionID;
	
	/**
	 * Standard constructor
	 * @param question
	 * @param questionID
	 */
	public SecurityQuestionFields(String question, int questionID)
	{
		this.Question = question;
		this.QuestionID = questionID;
	}
	
	/**
	 * Copy constructor
	 * @param instance
	 */
	public SecurityQuestionFields(final SecurityQuestionFields instance)
	{
		this(instance.Question(), instance.QuestionID());
	}

	/**
	 * @return the question
	 */
	public final String Question()
	{
		return Question;
	}

	/**
	 * @return the questionID
	 */
	public final int QuestionID()
	{
		return QuestionID;
	}
	
	@Override
	public final SecurityQuestionFields copy()
	{
		return new SecurityQuestionFields(this);
	}
}
