/*
 * Writes a device type as its integer code, with Unknown written as 0; a null device type produces
 * a null element.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class DeviceTypeEnumJsonSerializer implements JsonSerializer<DeviceTypeEnum> {

    @Override
    public final JsonElement serialize(final DeviceTypeEnum dte,
            final Type type,
            final JsonSerializationContext context) {
        JsonElement je = null;
        if(dte == null) {
            je = null; 
        } else {
            je = new JsonPrimitive(dte.value);
        }

        return je;
    }
}
