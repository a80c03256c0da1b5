/*
 * Gson deserializer that reads the element as an int and maps it with
 * ExternalCardTypeEnum.findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class ExternalCardTypeEnumDeserializer implements JsonDeserializer<ExternalCardTypeEnum> {

	@Override
	public final ExternalCardTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json == null) return null;
		// Any code outside 0 to 12 comes back as null.
		return ExternalCardTypeEnum.findByAbbr(json.getAsInt());
	}
}
