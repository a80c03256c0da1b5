/*
 * Converts a JSON number to a transfer outcome state via findByAbbr, so 2 becomes Completed while
 * 6, which no constant carries, becomes null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class PaymentTransferStatusEnumDeserializer implements JsonDeserializer<PaymentTransferStatusEnum> {
    public final PaymentTransferStatusEnum deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
    {
        return json == null ? null : PaymentTransferStatusEnum.findByAbbr((json.getAsInt()));
    }


}
