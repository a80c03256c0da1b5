/*
 * Emits the integer code of a CustomerFundingOptionTypeEnum, so Manual becomes 4, the inverse of
 * the matching deserializer.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class CustomerFundingOptionTypeEnumJsonSerializer implements JsonSerializer<CustomerFundingOptionTypeEnum> {

    @Override
    public final JsonElement serialize(final CustomerFundingOptionTypeEnum cfote,
            final Type type,
            final JsonSerializationContext context) {
        JsonElement je = null;
        // A null input gives a null element instead of a number.
        if(cfote == null) {
            je = null; 
        } else {
            je = new JsonPrimitive(cfote.value);
        }
        return je;
    }

}
