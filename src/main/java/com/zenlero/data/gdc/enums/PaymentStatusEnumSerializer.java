/*
 * Writes a payment status as its integer code from getValue, so Failed becomes 6; a null status
 * yields null rather than a primitive.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class PaymentStatusEnumSerializer implements JsonSerializer<PaymentStatusEnum>
{
	public final JsonElement serialize(final PaymentStatusEnum src, final Type typeOfSrc, final JsonSerializationContext context) 
	{
		return src == null ? null : new JsonPrimitive(src.getValue());
	}
}
