/*
 * Converts a JSON number into a transaction reference kind via findByAbbr, so 4 yields
 * WrittenCheckTransaction and an unmatched code yields null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class TransactionReferenceTypeDeserializer implements JsonDeserializer<TransactionReferenceType>
{
	public final TransactionReferenceType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) 
	{
		return json == null ? null : TransactionReferenceType.findByAbbr(json.getAsInt());
	}
}
