/*
 * Reads a JSON number as a transfer status through findByAbbr, so 5 gives PendingFunding and 0
 * gives null, since codes start at 1.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class TransferStatusEnumDeserializer implements JsonDeserializer<TransferStatusEnum>
{
	public final TransferStatusEnum deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) 
	{
		return json == null ? null : TransferStatusEnum.findByAbbr((json.getAsInt()));
	}
}
