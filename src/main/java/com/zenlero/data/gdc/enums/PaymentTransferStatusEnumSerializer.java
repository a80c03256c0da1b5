/*
 * Writes a transfer outcome state as its getValue code, so Cancelled is sent as 4; a null state is
 * returned as null instead of a primitive.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class PaymentTransferStatusEnumSerializer implements JsonSerializer<PaymentTransferStatusEnum> {
    public final JsonElement serialize(final PaymentTransferStatusEnum src, final Type typeOfSrc, final JsonSerializationContext context) 
    {
        return src == null ? null : new JsonPrimitive(src.getValue());
    }
}
