/*
 * Gson deserializer that maps an integer JSON value to the QuizStatusEnum with that code via
 * findByAbbr, returning null for Java null input.
 */
package com.zenlero.data.gdc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

class QuizStatusDeserializer implements JsonDeserializer<QuizStatusEnum>
{
	final QuizStatusEnum owner;
	
	QuizStatusDeserializer(QuizStatusEnum owner)
	{
		this.owner = owner;
	}
	
	@Override
	public QuizStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	{
		QuizStatusEnum result = null;
		
		if (json != null)
		{
			// getAsInt throws for non-numeric elements such as JSON null; an unmatched code like
			// 42 yields null.
			result = QuizStatusEnum.findByAbbr(json.getAsInt());
		}
		
		return (result);
	}
}
