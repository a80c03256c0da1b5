/*
 * Reads a JSON number as a payment frequency through findByAbbr, so 3 yields BiWeekly and a code
 * outside 0 to 5 yields null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class PaymentFrequencyDeserializer implements JsonDeserializer<PaymentFrequency>
{
	public final PaymentFrequency deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) 
	{
		return json == null ? null : PaymentFrequency.findByAbbr((json.getAsInt()));
	}
}
