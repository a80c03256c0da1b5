/*
 * Gson serializer that writes an ExternalCardTypeEnum as its integer code, the same number
 * getValue returns.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class ExternalCardTypeEnumSerializer implements JsonSerializer<ExternalCardTypeEnum> {

	@Override
	public final JsonElement serialize(ExternalCardTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
		if (src == null) return null;
		// For example, VISA is written as 11 and AMEX as 0.
		return new JsonPrimitive(src.value);
	}
}
