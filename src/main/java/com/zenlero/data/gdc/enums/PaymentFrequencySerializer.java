/*
 * Writes a payment frequency as its getValue code, so OneTime becomes 1; a null frequency is
 * returned as null, not as a primitive.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class PaymentFrequencySerializer implements JsonSerializer<PaymentFrequency>
{
	public final JsonElement serialize(final PaymentFrequency src, final Type typeOfSrc, final JsonSerializationContext context) 
	{
		return src == null ? null : new JsonPrimitive(src.getValue());
	}
}
