/*
 * Quiz status constants, each bound to an integer code that findByAbbr uses to map a wire value
 * back to a constant; an instance initializer gives every constant its own QuizStatusDeserializer.
 */
package com.zenlero.data.gdc;

import com.google.gson.JsonDeserializer;

public enum QuizStatusEnum
{
	PASS(0),
	FAIL(1),
	OMITTED(2),
	MULTIPLE_IDENTITIES_FOUND(3),
	IDENTITY_NOT_FOUND(4),
	PENDING(5),
	COMPLETED(6),
	SYSTEM_ERROR(7),
	NOT_ENOUGH_DATA(8),
	ABANDONED(9),
	TIMED_OUT(10);
	
	private int value;
	
	JsonDeserializer<QuizStatusEnum> mJsonDeserializer;
	
	{this.mJsonDeserializer = new QuizStatusDeserializer(this);}
	
	QuizStatusEnum(int value)
	{
		this.value = value;
	}
	
	public static QuizStatusEnum findByAbbr(int abbr)
	{
		QuizStatusEnum result = null;
		
		// Linear scan over values(), stopping at the first match; returns null when no constant
		// has the code, e.g. 11.
		for (QuizStatusEnum v : values())
		{
			if (v.value == abbr)
			{
				result = v;
				break;
			}
		}
		
		return result;
	}
}
