/*
 * Gson serializer that writes a FeeWaiverUnitEnum as its integer code.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class FeeWaiverUnitEnumSerializer implements JsonSerializer<FeeWaiverUnitEnum> {

	@Override
	public final JsonElement serialize(FeeWaiverUnitEnum src, Type typeOfSrc, JsonSerializationContext context) {
		if (src == null) return null;
		// For example, Currency is written as 1 and Integer as 2.
		return new JsonPrimitive(src.value);
	}
}
