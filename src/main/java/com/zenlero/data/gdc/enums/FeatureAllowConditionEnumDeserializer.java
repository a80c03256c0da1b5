/*
 * Gson deserializer that reads the element as an int and resolves it through
 * FeatureAllowConditionEnum.findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class FeatureAllowConditionEnumDeserializer implements JsonDeserializer<FeatureAllowConditionEnum> {

	@Override
	public final FeatureAllowConditionEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json == null) return null;
		// A number outside 0, 17, 19 and 20 yields null.
		return FeatureAllowConditionEnum.findByAbbr(json.getAsInt());
	}
}
