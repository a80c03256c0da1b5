/*
 * Emits a payee kind as its integer code from getValue, so Person is written as 2 and a null kind
 * as null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class PayeeTypeSerializer implements JsonSerializer<PayeeType>
{
	public final JsonElement serialize(final PayeeType src, final Type typeOfSrc, final JsonSerializationContext context) 
	{
		return src == null ? null : new JsonPrimitive(src.getValue());
	}
}
