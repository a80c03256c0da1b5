/*
 * Gson deserializer that reads the element as an int and resolves it through
 * FeeWaiverTypeEnum.findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class FeeWaiverTypeEnumDeserializer implements JsonDeserializer<FeeWaiverTypeEnum> {

	@Override
	public final FeeWaiverTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json == null) return null;
		// Only 1 and 2 resolve; everything else yields null.
		return FeeWaiverTypeEnum.findByAbbr(json.getAsInt());
	}
}
