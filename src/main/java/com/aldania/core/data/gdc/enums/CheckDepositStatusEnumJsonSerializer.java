/*
 * Writes a CheckDepositStatusEnum as its integer code, so Rejected becomes the JSON number 3,
 * which the deserializer reads back through findByAbbr.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class CheckDepositStatusEnumJsonSerializer implements JsonSerializer<CheckDepositStatusEnum> {

    @Override
    public final JsonElement serialize(final CheckDepositStatusEnum cdse,
            final Type type,
            final JsonSerializationContext context) {
        JsonElement je = null;
        // A null status yields a null element rather than a JSON number.
        if(cdse == null) {
            je = null; 
        } else {
            je = new JsonPrimitive(cdse.value);
        }

        return je;
    }
}
