package com.zenlero.data.gdc;

/**
 * QuestionID defaults to 0 if never set.
 */
public class SecurityDetailsFields
{
	/**
	 * Identifier for the security question in the AnswerText field.
	 */
	public int QuestionID;
	
	/**
	 * Answer to the security question.
	 */
	public String Answer;
}
