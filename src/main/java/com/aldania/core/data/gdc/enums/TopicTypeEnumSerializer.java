/*
 * Writes a topic constant to JSON as its bare integer code, so NotATopic becomes 99; a null
 * constant yields null rather than a primitive.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class TopicTypeEnumSerializer implements JsonSerializer<TopicTypeEnum>
{
	public final JsonElement serialize(final TopicTypeEnum src, final Type typeOfSrc, final JsonSerializationContext context) 
	{
		return src == null ? null : new JsonPrimitive(src.value);
	}
}
