/*
 * Turns a JSON number back into a TopicTypeEnum by matching it against each constant's code, the
 * reverse of TopicTypeEnumSerializer, so a topic read back matches the one written.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Package-private, so code outside this package gets an instance through
 * TopicTypeEnum.getJsonDeserailizer.
 */
final class TopicTypeEnumDeserializer implements JsonDeserializer<TopicTypeEnum>
{
	public final TopicTypeEnum deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) 
	{
		// Only 1..13 and 99 resolve. Any other number, including 0, yields null.
		return json == null ? null : TopicTypeEnum.findByAbbr((json.getAsInt()));
	}
}
