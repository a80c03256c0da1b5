/*
 * Gson serializer that writes a FeeWaiverConditionEnum as its integer code.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class FeeWaiverConditionEnumSerializer implements JsonSerializer<FeeWaiverConditionEnum> {

	@Override
	public final JsonElement serialize(FeeWaiverConditionEnum src, Type typeOfSrc, JsonSerializationContext context) {
		if (src == null) return null;
		// For example, And is written as 2 and Or as 1.
		return new JsonPrimitive(src.value);
	}
}
