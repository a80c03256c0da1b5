/*
 * Gson deserializer that reads the element as an int and resolves it through
 * ExternalBankAccountType.findByAbbr.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class ExternalBankAccountTypeDeserializer implements JsonDeserializer<ExternalBankAccountType> {

	@Override
	public final ExternalBankAccountType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json == null) return null;
		// A non-numeric element makes getAsInt throw; an unlisted number yields Unknown.
		return ExternalBankAccountType.findByAbbr(json.getAsInt());
	}
}
