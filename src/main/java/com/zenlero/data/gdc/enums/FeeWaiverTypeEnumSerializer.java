/*
 * Gson serializer that writes a FeeWaiverTypeEnum as its integer code.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class FeeWaiverTypeEnumSerializer implements JsonSerializer<FeeWaiverTypeEnum> {

	@Override
	public final JsonElement serialize(FeeWaiverTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
		if (src == null) return null;
		// For example, PPU is written as 2 and MMF as 1.
		return new JsonPrimitive(src.value);
	}
}
