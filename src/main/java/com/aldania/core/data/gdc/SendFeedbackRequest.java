package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.MoodTypeEnum;
import com.aldania.core.data.gdc.enums.TopicTypeEnum;

/**
 * FirstName and LastName are required; the rest may stay null.
 */
public class SendFeedbackRequest
{
	/**
	 * Users first name.  This field is required.
	 */
	public String FirstName;
	
	/**
	 * Users last name.  This field is required.
	 */
	public String LastName;
	
	/**
	 * Email address of the user.
	 */
	public String Email;

	/**
	 * Phone number of the user.
	 */
	public String Phone;

	/**
	 * Text of the feedback.
	 */
	public String Body;

	/**
	 * Topic of the feedback.
	 */
	public TopicTypeEnum Topic;

	/**
	 * Mood of the user.
	 */
	public MoodTypeEnum Mood;

	/**
	 * User agent information.
	 */
	public UserAgent UserAgent;
}
