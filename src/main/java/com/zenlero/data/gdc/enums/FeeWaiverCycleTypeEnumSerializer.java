/*
 * Gson serializer that writes a FeeWaiverCycleTypeEnum as its public integer code.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class FeeWaiverCycleTypeEnumSerializer implements JsonSerializer<FeeWaiverCycleTypeEnum> {

	@Override
	public final JsonElement serialize(FeeWaiverCycleTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
		if (src == null) return null;
		// For example, CalendarMonth is written as 2.
		return new JsonPrimitive(src.value);
	}

}
