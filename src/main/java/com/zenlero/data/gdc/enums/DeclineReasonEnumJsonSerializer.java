/*
 * Writes a decline reason as its integer code, so InsufficientFund becomes 1, and returns a null
 * element for a null reason.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class DeclineReasonEnumJsonSerializer implements JsonSerializer<DeclineReasonEnum> {

    @Override
    public final JsonElement serialize(final DeclineReasonEnum dre,
            final Type type,
            final JsonSerializationContext context) {
        JsonElement je = null;
        if(dre == null) {
            je = null; 
        } else {
            je = new JsonPrimitive(dre.value);
        }

        return je;
    }
}
