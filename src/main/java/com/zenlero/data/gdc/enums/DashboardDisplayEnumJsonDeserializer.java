/*
 * Reads a dashboard display code from JSON through findByAbbr: 0 gives NullDashboard and 2 gives
 * EditAddress, while an unmatched code or a Java null element gives Java null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class DashboardDisplayEnumJsonDeserializer implements JsonDeserializer<DashboardDisplayEnum> {

    @Override
    public final DashboardDisplayEnum deserialize(final JsonElement je,
            final Type type,
            final JsonDeserializationContext context) {
        DashboardDisplayEnum dde = null;
        if(je != null) {
            dde = DashboardDisplayEnum.findByAbbr(je.getAsInt());
        } else {
            dde = null;
        }
        return dde;
    }

}
