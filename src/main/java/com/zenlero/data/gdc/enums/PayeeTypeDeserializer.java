/*
 * Turns a JSON number into a payee kind via findByAbbr: 1 gives Merchant, while 5 gives null
 * because no constant carries it.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class PayeeTypeDeserializer implements JsonDeserializer<PayeeType>
{
	public final PayeeType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) 
	{
		return json == null ? null : PayeeType.findByAbbr((json.getAsInt()));
	}
}
