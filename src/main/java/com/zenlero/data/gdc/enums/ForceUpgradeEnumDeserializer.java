/*
 * Gson deserializer that reads the element as an int and resolves it through
 * ForceUpgradeEnum.findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class ForceUpgradeEnumDeserializer implements JsonDeserializer<ForceUpgradeEnum> {

	@Override
	public final ForceUpgradeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json == null) return null;
		// Numbers outside 0 to 2 yield null.
		return ForceUpgradeEnum.findByAbbr(json.getAsInt());
	}
}
