/*
 * Writes a dashboard display mode as its code, so NullDashboard is written as 0 like any other
 * constant, while a Java null yields a null element.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class DashboardDisplayEnumJsonSerializer implements JsonSerializer<DashboardDisplayEnum> {

    @Override
    public final JsonElement serialize(final DashboardDisplayEnum dde,
            final Type type,
            final JsonSerializationContext context) {
        JsonElement je = null;
        if(dde == null) {
            je = null; 
        } else {
            je = new JsonPrimitive(dde.value);
        }
        return je;
    }

}
