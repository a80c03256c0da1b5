/*
 * Gson serializer that writes an ExternalBankAccountType as its bare integer code, the inverse of
 * the matching deserializer.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class ExternalBankAccountTypeSerializer implements JsonSerializer<ExternalBankAccountType> {

	@Override
	public final JsonElement serialize(ExternalBankAccountType src, Type typeOfSrc, JsonSerializationContext context) {
		if (src == null) return null;
		// For example, Savings is written as 2.
		return new JsonPrimitive(src.value);
	}
}
