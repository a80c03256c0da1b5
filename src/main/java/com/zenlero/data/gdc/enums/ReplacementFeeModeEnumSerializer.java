/*
 * Writes a fee mode as its integer code by reading the package-private value field, so
 * CustomCardDamagedLost becomes 3; null input returns null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class ReplacementFeeModeEnumSerializer implements JsonSerializer<ReplacementFeeModeEnum>
{
	public final JsonElement serialize(final ReplacementFeeModeEnum src, final Type typeOfSrc, final JsonSerializationContext context) 
	{
		return src == null ? null : new JsonPrimitive(src.value);
	}
}
