/*
 * Maps a JSON number to a payment status with findByAbbr, so 7 gives Active and an unmatched code
 * such as 12 gives null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class PaymentStatusEnumDeserializer implements JsonDeserializer<PaymentStatusEnum>
{
	public final PaymentStatusEnum deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) 
	{
		return json == null ? null : PaymentStatusEnum.findByAbbr((json.getAsInt()));
	}
}
