/*
 * Writes a transfer status as its integer code from the package-private value field, so Declined
 * becomes 3; a null status yields null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class TransferStatusEnumSerializer implements JsonSerializer<TransferStatusEnum>
{
	public final JsonElement serialize(final TransferStatusEnum src, final Type typeOfSrc, final JsonSerializationContext context) 
	{
		return src == null ? null : new JsonPrimitive(src.value);
	}
}
