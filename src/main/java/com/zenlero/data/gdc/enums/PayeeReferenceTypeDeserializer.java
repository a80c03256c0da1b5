/*
 * Reads a JSON number back into a payee reference kind through findByAbbr, so 3 becomes Phone and
 * an unknown code such as 7 becomes null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class PayeeReferenceTypeDeserializer implements JsonDeserializer<PayeeReferenceType>
{
	public final PayeeReferenceType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) 
	{
		return json == null ? null : PayeeReferenceType.findByAbbr((json.getAsInt()));
	}

	
}
