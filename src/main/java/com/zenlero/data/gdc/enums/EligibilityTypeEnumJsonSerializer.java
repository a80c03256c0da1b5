/*
 * Writes an eligibility state as its integer code, so Enrolled becomes 2, and writes a null state
 * as a null element.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class EligibilityTypeEnumJsonSerializer implements JsonSerializer<EligibilityTypeEnum> {

    @Override
    public final JsonElement serialize(final EligibilityTypeEnum ete,
            final Type type,
            final JsonSerializationContext context) {
        JsonElement je = null;
        if(ete == null) {
            je = null; 
        } else {
            je = new JsonPrimitive(ete.value);
        }

        return je;
    }
}
