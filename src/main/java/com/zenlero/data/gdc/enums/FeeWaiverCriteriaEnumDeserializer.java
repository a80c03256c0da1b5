/*
 * Gson deserializer that reads the element as an int and resolves it through
 * FeeWaiverCriteriaEnum.findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class FeeWaiverCriteriaEnumDeserializer implements JsonDeserializer<FeeWaiverCriteriaEnum> {

	@Override
	public final FeeWaiverCriteriaEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json == null) return null;
		// Numbers outside 0 to 2 yield null.
		return FeeWaiverCriteriaEnum.findByAbbr(json.getAsInt());
	}
}
