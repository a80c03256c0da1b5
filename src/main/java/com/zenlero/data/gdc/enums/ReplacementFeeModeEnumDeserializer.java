/*
 * Reads a JSON number as a fee mode through findByAbbr, so 0 yields StandardCardReplacement and
 * any code above 3 yields null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class ReplacementFeeModeEnumDeserializer implements JsonDeserializer<ReplacementFeeModeEnum>
{
	public final ReplacementFeeModeEnum deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) 
	{
		return json == null ? null : ReplacementFeeModeEnum.findByAbbr((json.getAsInt()));
	}
}
