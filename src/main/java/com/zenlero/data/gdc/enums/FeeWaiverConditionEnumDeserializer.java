/*
 * Gson deserializer that reads the element as an int and resolves it through
 * FeeWaiverConditionEnum.findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class FeeWaiverConditionEnumDeserializer implements JsonDeserializer<FeeWaiverConditionEnum> {

	@Override
	public final FeeWaiverConditionEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json == null) return null;
		// Only 1 and 2 resolve; every other number yields null.
		return FeeWaiverConditionEnum.findByAbbr(json.getAsInt());
	}
}
