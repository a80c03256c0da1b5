/*
 * Gson serializer that writes a FeatureAllowConditionEnum as its integer code rather than its
 * name.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class FeatureAllowConditionEnumSerializer implements JsonSerializer<FeatureAllowConditionEnum> {

	@Override
	public final JsonElement serialize(FeatureAllowConditionEnum src, Type typeOfSrc, JsonSerializationContext context) {
		if (src == null) return null;
		// For example, AllowConditionComingSoon is written as 20.
		return new JsonPrimitive(src.value);
	}
}
