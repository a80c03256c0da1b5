/*
 * Writes an external account status as its code, so Verified becomes 0 and Unknown becomes 99,
 * which findByAbbr maps back to Unknown; a null status gives a null element.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class ExternalAccountStatusEnumJsonSerializer implements JsonSerializer<ExternalAccountStatusEnum> {

    @Override
    public final JsonElement serialize(final ExternalAccountStatusEnum ease,
            final Type type,
            final JsonSerializationContext context) {
        JsonElement je = null;
        if(ease == null) {
            je = null; 
        } else {
            je = new JsonPrimitive(ease.value);
        }

        return je;
    }
}
