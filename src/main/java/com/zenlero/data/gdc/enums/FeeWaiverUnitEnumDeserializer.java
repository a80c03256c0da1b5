/*
 * Gson deserializer that reads the element as an int and resolves it through
 * FeeWaiverUnitEnum.findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class FeeWaiverUnitEnumDeserializer implements JsonDeserializer<FeeWaiverUnitEnum> {

	@Override
	public final FeeWaiverUnitEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json == null) return null;
		// Only 1 and 2 resolve; other numbers yield null.
		return FeeWaiverUnitEnum.findByAbbr(json.getAsInt());
	}
}
