/*
 * Writes a payee reference kind as its integer code from getValue, so Email becomes 2; a null
 * input gives null instead of a JSON primitive.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class PayeeReferenceTypeSerializer implements JsonSerializer<PayeeReferenceType>
{
	public final JsonElement serialize(final PayeeReferenceType src, final Type typeOfSrc, final JsonSerializationContext context) 
	{
		return src == null ? null : new JsonPrimitive(src.getValue());
	}
}
