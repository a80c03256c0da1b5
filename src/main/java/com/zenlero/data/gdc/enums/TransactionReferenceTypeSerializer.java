/*
 * Writes a transaction reference kind as its integer code read from the package-private value
 * field, so PersonTransfer becomes 2; null stays null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class TransactionReferenceTypeSerializer implements JsonSerializer<TransactionReferenceType>
{
	public final JsonElement serialize(final TransactionReferenceType src, final Type typeOfSrc, final JsonSerializationContext context)
	{
		return src == null ? null : new JsonPrimitive(src.value);
	}
}
